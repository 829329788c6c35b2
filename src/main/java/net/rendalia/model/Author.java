/*
 * JPA entity for a book author with first and last name, keyed by a UUID that is generated when
 * the object is built.
 */
package net.rendalia.model;

import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Author {
    @Id
    private UUID id = UUID.randomUUID();
    private String firstName;
    private String lastName;

    /**
     * No-argument constructor for JPA; for a loaded row the generated id is then replaced by the
     * stored key.
     */
    protected Author() {
    }

    public Author(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
