/*
 * Integration tests that start the whole application on a random port and drive it over HTTP with
 * TestRestTemplate. Bearer tokens come from /oauth/token using the configured client id and
 * secret. The tests cover token refresh, reading and editing books by role, orders that sum prices
 * and reduce stock, and registration. They depend on seeded data: user1 with password1, admin1,
 * and named books and authors. All tests share one database, so new books get random ids and stock
 * checks compare against amounts read just before.
 */
package net.rendalia;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "rendalia.fixture.admin1-password=set-at-start")
public class BookshopApplicationTests {
    @Autowired
    TestRestTemplate rest;
    /**
     * The client credentials sent as HTTP Basic auth on every token request.
     */
    @Value("${security.oauth2.client.client-id}")
    String clientId;
    @Value("${security.oauth2.client.client-secret}")
    String clientSecret;
    @Value("${rendalia.fixture.admin1-password}")
    String admin1Password;

    @Test
    public void passwordGrantGivesTokensThatRefreshOnce() {
        // A wrong password for an existing user is rejected by the token endpoint with 400.
        assertThat(tokenFor("user1", "wrong").getStatusCode()).isEqualTo(HttpStatus.BAD_REQUEST);

        Map<?, ?> token = tokenFor("user1", "password1").getBody();
        assertThat(token.get("access_token")).isNotNull();
        assertThat(token.get("authorities")).isEqualTo(list("ROLE_USER"));
        assertThat(token.get("username")).isEqualTo("user1");

        // The same refresh token is used twice: the first exchange gives a new access token and
        // the second is refused, so a refresh token works only once.
        ResponseEntity<Map> refreshed = token("grant_type", "refresh_token", "refresh_token", (String) token.get("refresh_token"));
        assertThat(refreshed.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(refreshed.getBody().get("access_token")).isNotEqualTo(token.get("access_token"));
        assertThat(token("grant_type", "refresh_token", "refresh_token", (String) token.get("refresh_token"))
                .getStatusCode()).isEqualTo(HttpStatus.BAD_REQUEST);
    }

    @Test
    public void booksListNewestFirstWithLimit() {
        // Anonymous requests get 401, so every later call needs a token.
        assertThat(call(HttpMethod.GET, "/books", null, null, Void.class).getStatusCode()).isEqualTo(HttpStatus.UNAUTHORIZED);

        List<Map<String, Object>> books = call(HttpMethod.GET, "/books?limit=2", user(), null, List.class).getBody();
        // containsExactly also checks order, so these must be the two newest seeded books, newest
        // first, and the limit must cut the list to two.
        assertThat(books).extracting("title").containsExactly("W Przededniu", "Ruda Sfora");
    }

    @Test
    public void getBookByIdOr404() {
        // The first book of the list is compared with a direct fetch, so both endpoints must
        // serialize a book the same way.
        Map<?, ?> newest = (Map<?, ?>) call(HttpMethod.GET, "/books?limit=1", user(), null, List.class).getBody().get(0);
        assertThat(call(HttpMethod.GET, "/books/" + newest.get("id"), user(), null, Map.class).getBody()).isEqualTo(newest);
        // A fresh random UUID matches no book, so this expects 404.
        assertThat(call(HttpMethod.GET, "/books/" + UUID.randomUUID(), user(), null, Map.class).getStatusCode())
                .isEqualTo(HttpStatus.NOT_FOUND);
    }

    @Test
    public void onlyAdminAddsBookThenSameIdConflicts() {
        Map<String, Object> book = book("Nowa");
        // The same payload with its own id is posted three times: by a user for 403, by the admin
        // for a 201 with Location, then by the admin again for 409.
        assertThat(call(HttpMethod.POST, "/books", user(), book, Void.class).getStatusCode()).isEqualTo(HttpStatus.FORBIDDEN);
        URI location = call(HttpMethod.POST, "/books", admin(), book, Void.class).getHeaders().getLocation();
        assertThat(call(HttpMethod.GET, location.toString(), user(), null, Map.class).getBody().get("title")).isEqualTo("Nowa");
        assertThat(call(HttpMethod.POST, "/books", admin(), book, Void.class).getStatusCode()).isEqualTo(HttpStatus.CONFLICT);
    }

    @Test
    public void onlyAdminUpdatesBook() {
        Map<String, Object> book = book("Stara");
        String path = "/books/" + book.get("id");
        String admin = admin();
        // The book is created first with the id chosen in book(), so the PUT path is known
        // beforehand; the title is changed only in the local map.
        call(HttpMethod.POST, "/books", admin, book, Void.class);
        book.put("title", "Zmieniona");

        assertThat(call(HttpMethod.PUT, path, user(), book, Void.class).getStatusCode()).isEqualTo(HttpStatus.FORBIDDEN);
        // A PUT to an unknown id must answer 404 rather than create the book.
        assertThat(call(HttpMethod.PUT, "/books/" + UUID.randomUUID(), admin, book, Void.class).getStatusCode())
                .isEqualTo(HttpStatus.NOT_FOUND);
        assertThat(call(HttpMethod.PUT, path, admin, book, Void.class).getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(call(HttpMethod.GET, path, user(), null, Map.class).getBody().get("title")).isEqualTo("Zmieniona");
    }

    @Test
    public void listsSeededAuthors() {
        List<Map<String, Object>> authors = call(HttpMethod.GET, "/authors", user(), null, List.class).getBody();
        // contains, not containsExactly, so authors added by other tests or seeds do not break it.
        assertThat(authors).extracting("lastName").contains("Card", "Johnston", "Guzek", "Kossakowska", "Gaiman");
    }

    @Test
    public void placedOrderSumsPricesTakesStockAndBelongsToItsUser() {
        // Price and stock are read before ordering so the checks below can compare against them.
        Map<?, ?> first = bookTitled("Ksenocyd");
        Map<?, ?> second = bookTitled("Trzeci Świat");
        ResponseEntity<Void> placed = call(HttpMethod.POST, "/orders", user(), orderOf(first, second), Void.class);
        assertThat(placed.getStatusCode()).isEqualTo(HttpStatus.CREATED);

        Map<?, ?> order = call(HttpMethod.GET, placed.getHeaders().getLocation().toString(), user(), null, Map.class).getBody();
        // For example, prices 30 and 45 must give a subtotal of 75.
        assertThat(order.get("subtotal")).isEqualTo((Integer) first.get("price") + (Integer) second.get("price"));
        // The embedded user must not carry its password, which User marks write-only.
        assertThat(order.get("user").toString()).doesNotContain("password");
        assertThat(bookTitled("Ksenocyd").get("amount")).isEqualTo((Integer) first.get("amount") - 1);
        assertThat(bookTitled("Trzeci Świat").get("amount")).isEqualTo((Integer) second.get("amount") - 1);
        assertThat(call(HttpMethod.GET, "/orders", user(), null, List.class).getBody()).contains(order);
        // user1 sees the order but admin1 does not, so the list holds only the caller's own
        // orders.
        assertThat(call(HttpMethod.GET, "/orders", admin(), null, List.class).getBody())
                .doesNotContain(order);
    }

    @Test
    public void orderWithBookOutOfStockIsRefusedWhole() {
        Map<?, ?> inStock = bookTitled("Mówca umarłych");
        // Gra Endera must be out of stock in the seed; the whole order gets 422 and the in-stock
        // book keeps its amount.
        assertThat(call(HttpMethod.POST, "/orders", user(), orderOf(inStock, bookTitled("Gra Endera")), Void.class)
                .getStatusCode()).isEqualTo(HttpStatus.UNPROCESSABLE_ENTITY);
        assertThat(bookTitled("Mówca umarłych").get("amount")).isEqualTo(inStock.get("amount"));
    }

    @Test
    public void registeredUserSignsInAndLoginCannotBeTakenAgain() {
        Map<String, Object> account = map("login", "reader", "password", "secret1", "roles", list("ROLE_ADMIN"));
        assertThat(call(HttpMethod.POST, "/register", null, account, Void.class).getStatusCode()).isEqualTo(HttpStatus.CREATED);
        // The client asked for ROLE_ADMIN, but the token shows only ROLE_USER because registration
        // drops sent roles.
        assertThat(tokenFor("reader", "secret1").getBody().get("authorities")).isEqualTo(list("ROLE_USER"));

        account.put("password", "other");
        // Registering the same login with a new password gives 409, and the old password still
        // signs in, so the account was not overwritten.
        assertThat(call(HttpMethod.POST, "/register", null, account, Void.class).getStatusCode()).isEqualTo(HttpStatus.CONFLICT);
        assertThat(tokenFor("reader", "secret1").getStatusCode()).isEqualTo(HttpStatus.OK);
    }

    /**
     * Sets a bearer header only when a token is given; a null token tests anonymous access.
     * Relative paths resolve against the random port.
     */
    private <T> ResponseEntity<T> call(HttpMethod method, String path, String token, Object body, Class<T> type) {
        HttpHeaders headers = new HttpHeaders();
        if (token != null)
            headers.set(HttpHeaders.AUTHORIZATION, "Bearer " + token);
        return rest.exchange(path, method, new HttpEntity<>(body, headers), type);
    }

    /**
     * Builds a form from alternating name and value arguments, e.g. ("a","1","b","2") becomes
     * a=1&b=2, and posts it with Basic client auth. An odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private ResponseEntity<Map> token(String... params) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        for (int i = 0; i < params.length; i += 2)
            form.add(params[i], params[i + 1]);
        return rest.withBasicAuth(clientId, clientSecret).postForEntity("/oauth/token", form, Map.class);
    }

    private ResponseEntity<Map> tokenFor(String username, String password) {
        return token("grant_type", "password", "username", username, "password", password);
    }

    /**
     * Gives null when the grant fails, since the error body has no access_token.
     */
    private String accessToken(String username, String password) {
        return (String) tokenFor(username, password).getBody().get("access_token");
    }

    /**
     * Requests a new token on every call.
     */
    private String user() {
        return accessToken("user1", "password1");
    }

    private String admin() {
        return accessToken("admin1", admin1Password);
    }

    private Map<?, ?> bookTitled(String title) {
        List<Map<?, ?>> books = call(HttpMethod.GET, "/books", user(), null, List.class).getBody();
        // findFirst().get() throws NoSuchElementException when no book has the title.
        return books.stream().filter(book -> title.equals(book.get("title"))).findFirst().get();
    }

    private static Map<String, Object> book(String title) {
        // A random id per call keeps new books from clashing across tests and runs.
        return map("id", UUID.randomUUID().toString(), "title", title, "publicationDate", "1900-01-01", "amount", 1, "price", 100);
    }

    private static Map<String, Object> orderOf(Map<?, ?>... books) {
        // Orders carry only book ids, e.g. two books give {books:[{id:…},{id:…}]}.
        Object[] stubs = new Object[books.length];
        for (int i = 0; i < books.length; i++)
            stubs[i] = map("id", books[i].get("id"));
        return map("books", list(stubs));
    }

    private static List<Object> list(Object... items) {
        // A fixed-size list backed by the array, so add or remove would throw.
        return Arrays.asList(items);
    }

    /**
     * Alternating keys and values; a key that is not a String throws ClassCastException, and a
     * later duplicate key replaces the earlier value.
     */
    private static Map<String, Object> map(Object... entries) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < entries.length; i += 2)
            map.put((String) entries[i], entries[i + 1]);
        return map;
    }
}
