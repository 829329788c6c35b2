/*
 * Creates accounts at POST /register and answers 409 when the login is taken, otherwise 201 with
 * no body.
 */
package net.rendalia.controllers;

import net.rendalia.model.User;
import net.rendalia.services.UsersService;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/register")
public class RegisterController {
    final UsersService usersService;

    public RegisterController(UsersService usersService) {
        this.usersService = usersService;
    }

    @PostMapping
    public ResponseEntity<Void> register(@RequestBody User user) {
        // Only the login and password are passed on, so any roles in the request body are dropped.
        // On conflict the existing account is left untouched.
        if (usersService.findUser(user.getLogin()) != null)
            return ResponseEntity.status(HttpStatus.CONFLICT).build();

        usersService.register(user.getLogin(), user.getPassword());
        return ResponseEntity.status(HttpStatus.CREATED).build();
    }
}
