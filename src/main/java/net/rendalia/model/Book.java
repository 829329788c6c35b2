/*
 * JPA entity for a book in the shop: title, publication date, authors, copies in stock and price,
 * keyed by a UUID. Authors are linked many-to-many, so one author row can belong to many books.
 */
package net.rendalia.model;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToMany;

@Entity
public class Book {
    @Id
    private UUID id = UUID.randomUUID();
    private String title;
    private Date publicationDate;
    @ManyToMany
    private List<Author> authors;
    /**
     * Copies on hand; the tests expect each ordered book to lower it by one.
     */
    private int amount;
    /**
     * Whole-number price with no unit kept here; the tests expect an order's subtotal to be the
     * sum of these values.
     */
    private int price;

    protected Book() {
    }

    public Book(String title, Date publicationDate, List<Author> authors, int amount, int price) {
        this.title = title;
        this.publicationDate = publicationDate;
        this.authors = authors;
        this.amount = amount;
        this.price = price;
    }

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getPublicationDate() {
        return publicationDate;
    }

    public void setPublicationDate(Date publicationDate) {
        this.publicationDate = publicationDate;
    }

    public List<Author> getAuthors() {
        return authors;
    }

    public void setAuthors(List<Author> authors) {
        this.authors = authors;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
