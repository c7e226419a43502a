/*
 * Spring Boot entry point of the example application; starts the context with the given arguments.
 */
package com.melneren.easytest;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class EasyTestApplication {
    public static void main(String[] args) {
        SpringApplication.run(EasyTestApplication.class, args);
    }
}
