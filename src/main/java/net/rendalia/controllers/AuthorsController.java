/*
 * Serves GET /authors and returns every author through BooksService. Like every path except POST
 * /register, it requires an authenticated token.
 */
package net.rendalia.controllers;

import net.rendalia.model.Author;
import net.rendalia.services.BooksService;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/authors")
public class AuthorsController {
    final BooksService booksService;

    public AuthorsController(BooksService booksService) {
        this.booksService = booksService;
    }

    @GetMapping
    public Iterable<Author> listAuthors() {
        return booksService.findAllAuthors();
    }
}
