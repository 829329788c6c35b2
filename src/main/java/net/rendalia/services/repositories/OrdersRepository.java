/*
 * Spring Data CRUD repository for Order entities keyed by UUID, with a per-user lookup.
 */
package net.rendalia.services.repositories;

import java.util.UUID;

import net.rendalia.model.Order;
import net.rendalia.model.User;

import org.springframework.data.repository.CrudRepository;

public interface OrdersRepository extends CrudRepository<Order, UUID> {
    /**
     * Spring Data derives the query from the name and returns every order whose user property
     * matches the given User.
     */
    Iterable<Order> findAllByUser(User user);
}
