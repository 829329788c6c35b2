/*
 * Thin layer over the book and author repositories used by the controllers. Listing returns the
 * first page of books, newest publicationDate first, with the page size set by the caller; the
 * other methods delegate directly.
 */
package net.rendalia.services;

import java.util.UUID;

import net.rendalia.model.Author;
import net.rendalia.model.Book;
import net.rendalia.services.repositories.AuthorsRepository;
import net.rendalia.services.repositories.BooksRepository;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class BooksService {

    BooksRepository booksRepository;
    AuthorsRepository authorsRepository;

    public BooksService(BooksRepository booksRepository,
                        AuthorsRepository authorsRepository) {
        this.booksRepository = booksRepository;
        this.authorsRepository = authorsRepository;
    }

    public Iterable<Book> findAllBooks() {
        // Integer.MAX_VALUE as page size means all books on one page.
        return findAllBooks(Integer.MAX_VALUE);
    }

    public Iterable<Book> findAllBooks(int limit) {
        // Page 0 of size limit, sorted by publicationDate descending: a limit of 5 returns the
        // five newest books. PageRequest rejects a size below 1, so a limit of 0 fails.
        return booksRepository
                .findAll(new PageRequest(
                        0, limit, Sort.Direction.DESC, "publicationDate"));
    }

    public Book findBook(UUID id) {
        // Returns null when no book has this id; the controllers test for that.
        return booksRepository.findOne(id);
    }

    public Book save(Book book) {
        return booksRepository.save(book);
    }

    public Iterable<Author> findAllAuthors() {
        return authorsRepository.findAll();
    }
}
