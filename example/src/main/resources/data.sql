insert into dept (id, name) values (1, 'Research'), (2, 'Sales'), (3, 'Archive');
insert into staff (id, name, dept_no, hired_date) values
    (1, 'Alice', 1, '2019-03-01 09:00:00'),
    (2, 'Bob', 2, '2020-07-15 09:00:00'),
    (3, 'Carol', 1, '2021-01-10 09:00:00'),
    (4, 'Dave', 2, '2022-05-20 09:00:00'),
    (5, 'O''Brien', 3, '2023-02-01 09:00:00');
