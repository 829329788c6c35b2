/*
 * Spring Data CRUD repository for User entities keyed by a String identifier.
 */
package net.rendalia.services.repositories;

import net.rendalia.model.User;

import org.springframework.data.repository.CrudRepository;

public interface UsersRepository extends CrudRepository<User, String> {
}
