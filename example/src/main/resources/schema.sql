create table dept (
    id int primary key,
    name varchar(64) not null
);
create table staff (
    id int primary key,
    name varchar(64) not null,
    dept_no int references dept(id),
    hired_date timestamp
);
