/*
 * JPA entity for an account stored in the users table, keyed by login, with a password and a list
 * of role names kept as an element collection. The password is write-only in JSON: it is read from
 * request bodies but never written into responses. That keeps it out of any order that embeds its
 * user.
 */
package net.rendalia.model;

import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import com.fasterxml.jackson.annotation.JsonProperty;

@Entity
@Table(name = "users")
public class User {
    @Id
    private String login;
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private String password;
    @ElementCollection
    private List<String> roles;

    protected User() {
    }

    /**
     * The roles list is stored as given; UsersService passes an already encoded password here.
     */
    public User(String login, String password, List<String> roles) {
        this.login = login;
        this.password = password;
        this.roles = roles;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }
}
