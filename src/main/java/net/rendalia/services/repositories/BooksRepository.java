/*
 * Spring Data CRUD repository for Book entities keyed by UUID, adding a paged lookup.
 */
package net.rendalia.services.repositories;

import java.util.UUID;

import net.rendalia.model.Book;

import org.springframework.data.domain.Pageable;
import org.springframework.data.repository.CrudRepository;

public interface BooksRepository extends CrudRepository<Book, UUID> {
    /**
     * Spring Data applies the Pageable's page, size and sort, so each call yields only that page's
     * books.
     */
    Iterable<Book> findAll(Pageable pageable);
}
