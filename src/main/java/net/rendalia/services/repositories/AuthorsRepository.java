/*
 * Spring Data CRUD repository for Author entities keyed by UUID.
 */
package net.rendalia.services.repositories;

import java.util.UUID;

import net.rendalia.model.Author;

import org.springframework.data.repository.CrudRepository;

public interface AuthorsRepository extends CrudRepository<Author, UUID> {

}
