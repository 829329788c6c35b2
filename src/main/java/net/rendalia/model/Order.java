/*
 * JPA entity for an order that links one user to the books bought and holds a subtotal. Its UUID
 * is fixed at construction and has no setter, so the id cannot be changed through this class. The
 * table is named orders because ORDER is a reserved SQL word.
 */
package net.rendalia.model;

import java.util.List;
import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "orders")
public class Order {
    @Id
    private UUID id = UUID.randomUUID();
    @ManyToOne
    private User user;
    @ManyToMany
    private List<Book> books;
    /**
     * The tests expect the sum of the ordered books' prices, but this entity does not compute it.
     */
    private int subtotal;

    public UUID getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<Book> getBooks() {
        return books;
    }

    public void setBooks(List<Book> books) {
        this.books = books;
    }

    public int getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(int subtotal) {
        this.subtotal = subtotal;
    }
}
