/*
 * Looks up accounts by login and creates new ones, hashing the password with the injected
 * PasswordEncoder before saving.
 */
package net.rendalia.services;

import java.util.Arrays;

import net.rendalia.model.User;
import net.rendalia.services.repositories.UsersRepository;

import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

@Service
public class UsersService {

    UsersRepository usersRepository;
    PasswordEncoder encoder;

    public UsersService(UsersRepository usersRepository,
                        PasswordEncoder encoder) {
        this.usersRepository = usersRepository;
        this.encoder = encoder;
    }

    public User findUser(String login) {
        // Gives null when no account has this login; RegisterController relies on that to detect a
        // free login.
        return usersRepository.findOne(login);
    }

    public User register(String login, String password) {
        // Every new account gets exactly ROLE_USER. Saving a login that already exists would
        // overwrite that row, so callers check findUser first.
        return usersRepository.save(new User(login, encoder.encode(password), Arrays.asList("ROLE_USER")));
    }
}
