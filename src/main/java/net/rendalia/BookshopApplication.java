/*
 * Starts the Spring Boot application, which picks up the configuration, controllers and services
 * in this package tree.
 */
package net.rendalia;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class BookshopApplication {
	public static void main(String[] args) {
		SpringApplication.run(BookshopApplication.class, args);
	}
}
