/*
 * Populates the database at startup as a Spring bean. The constructor checks the author count and,
 * when it is zero, saves five authors and then seven books that reference them by list position.
 * It then checks the user count on its own and, when it is zero, saves two users whose passwords
 * are encoded.
 */
package net.rendalia.services.repositories;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import net.rendalia.model.Author;
import net.rendalia.model.Book;
import net.rendalia.model.User;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

@Service
public class InitialFixture {

    // Seeds sample authors, books and users when the repositories are empty.
    public InitialFixture(final BooksRepository booksRepository,
                          final UsersRepository usersRepository,
                          final AuthorsRepository authorsRepository,
                          final PasswordEncoder encoder,
                          @Value("${rendalia.fixture.user1-password}") final String user1Password,
                          @Value("${rendalia.fixture.admin1-password}") final String admin1Password)
            throws ParseException {
        // Only the author count gates book seeding, so an empty books table beside existing
        // authors stays empty, and a later start that finds authors skips both saves.
        if (authorsRepository.count() == 0) {
            final List<Author> authors =
                    Arrays.asList(
                            new Author("Orson Scott", "Card"),
                            new Author("Aaron", "Johnston"),
                            new Author("Maciej", "Guzek"),
                            new Author("Maja", "Kossakowska"),
                            new Author("Neil", "Gaiman"));
            // Authors are saved first, ahead of the books that list them.
            authorsRepository.save(authors);
            // SimpleDateFormat is lenient and uses the JVM default time zone, so each date becomes
            // local midnight; a malformed string throws ParseException and fails bean creation.
            final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Authors are picked by index into the list above, so reordering it changes which
            // author each book gets; the last book has two authors, indexes 0 and 1.
            final List<Book> books =
                    Arrays.asList(
                            new Book("Gra Endera", dateFormat.parse("1988-02-15"),
                                    Arrays.asList(authors.get(0)),
                                    0,
                                    3599),
                            new Book("Ksenocyd", dateFormat.parse("1992-02-15"),
                                    Arrays.asList(authors.get(0)),
                                    6,
                                    3599),
                            new Book("Mówca umarłych", dateFormat.parse("1994-02-15"),
                                    Arrays.asList(authors.get(0)),
                                    5,
                                    3599),
                            new Book("Dzieci umysłu", dateFormat.parse("1995-02-15"),
                                    Arrays.asList(authors.get(0)),
                                    12,
                                    3599),
                            new Book("Trzeci Świat", dateFormat.parse("2009-10-01"),
                                    Arrays.asList(authors.get(2)),
                                    9,
                                    4490),
                            new Book("Ruda Sfora", dateFormat.parse("2011-01-14"),
                                    Arrays.asList(authors.get(3)),
                                    6,
                                    3499),
                            new Book("W Przededniu", dateFormat.parse("2013-03-19"),
                                    Arrays.asList(authors.get(0), authors.get(1)),
                                    14,
                                    2999)
                    );
            booksRepository.save(books);
        }
        // Users are checked apart from authors, so they are seeded even when catalog data already
        // exists.
        if (usersRepository.count() == 0) {
            // Passwords come from the rendalia.fixture properties and are stored only in encoded
            // form; each user gets a single role.
            usersRepository.save(new User("user1", encoder.encode(user1Password), Arrays.asList("ROLE_USER")));
            usersRepository.save(new User("admin1", encoder.encode(admin1Password), Arrays.asList("ROLE_ADMIN")));
        }
    }
}
