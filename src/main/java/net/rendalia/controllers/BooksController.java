/*
 * REST endpoints under /books. Anyone holding a token can list books newest first, with an
 * optional limit, or fetch one book by id. Only ROLE_ADMIN may add or replace a book. Every call
 * goes through BooksService. Add and update look the book up first, to decide between a conflict,
 * not found or a save.
 */
package net.rendalia.controllers;

import java.net.URI;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.annotation.security.RolesAllowed;

import net.rendalia.model.Book;
import net.rendalia.services.BooksService;

import org.springframework.hateoas.mvc.ControllerLinkBuilder;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/books")
public class BooksController {
    final BooksService booksService;

    public BooksController(BooksService booksService) {
        this.booksService = booksService;
    }

    @GetMapping
    public List<Book> listBooks(@RequestParam(name = "limit", required = false) Integer limit) {
        // A missing limit becomes Integer.MAX_VALUE, so the single page holds every book.
        limit = limit != null ? limit : Integer.MAX_VALUE;
        // Copies the repository's Iterable into a List for the JSON response.
        return StreamSupport.stream(booksService.findAllBooks(limit).spliterator(), false)
                .collect(Collectors.toList());
    }

    @RolesAllowed("ROLE_ADMIN")
    @PostMapping
    public ResponseEntity<Void> addBook(@RequestBody Book book) {
        // The client supplies the id; if a book with that id already exists, nothing is saved and
        // 409 is returned.
        if (booksService.findBook(book.getId()) != null)
            return ResponseEntity.status(HttpStatus.CONFLICT).build();

        booksService.save(book);

        // Builds the Location header from getBook's mapping, for example /books/<id>.
        URI location = ControllerLinkBuilder.linkTo(ControllerLinkBuilder.methodOn(this.getClass()).getBook(book.getId()))
                .toUri();
        return ResponseEntity
                .created(location)
                .build();
    }

    @GetMapping("/{id}")
    public ResponseEntity<Book> getBook(@PathVariable UUID id) {
        Book book = booksService.findBook(id);
        return book != null
                ? ResponseEntity.ok(book)
                : ResponseEntity.notFound().build();
    }

    @RolesAllowed("ROLE_ADMIN")
    @PutMapping("/{id}")
    public ResponseEntity<Void> updateBook(@PathVariable UUID id,
                                           @RequestBody Book book) {
        // The path id must equal the body's id and must exist: PUT /books/A with a body id of B
        // returns 404, not a save.
        if (!id.equals(book.getId()) || booksService.findBook(id) == null)
            return ResponseEntity.notFound().build();

        // Saves the whole body as the new state of the book.
        booksService.save(book);
        return ResponseEntity.ok().build();
    }
}
