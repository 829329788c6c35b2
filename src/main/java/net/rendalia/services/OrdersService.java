/*
 * Handles orders for the logged-in user, who is found by the authentication name in the security
 * context. findAll returns only that user's orders, while find looks an order up by id alone.
 * placeOrder runs in one transaction: it sets the user, loads each ordered book, sums the prices,
 * takes one copy of each book from stock and saves the order with its subtotal.
 */
package net.rendalia.services;

import java.util.UUID;

import net.rendalia.model.Book;
import net.rendalia.model.Order;
import net.rendalia.model.User;
import net.rendalia.services.exceptions.OutOfStockException;
import net.rendalia.services.repositories.BooksRepository;
import net.rendalia.services.repositories.OrdersRepository;
import net.rendalia.services.repositories.UsersRepository;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OrdersService {

    OrdersRepository ordersRepository;
    BooksRepository booksRepository;
    UsersRepository usersRepository;

    public OrdersService(OrdersRepository ordersRepository,
                         BooksRepository booksRepository,
                         UsersRepository usersRepository) {
        this.ordersRepository = ordersRepository;
        this.booksRepository = booksRepository;
        this.usersRepository = usersRepository;
    }

    public Iterable<Order> findAll() {
        return ordersRepository.findAllByUser(getCurrentUser());
    }

    public Order find(UUID id) {
        return ordersRepository.findOne(id);
    }

    @Transactional
    public void placeOrder(Order order) {
        User user = getCurrentUser();
        order.setUser(user);

        // Sum up prices and take one copy of each ordered book from stock
        int subtotal = 0;
        for (Book bookStub : order.getBooks()) {
            // The order's books may carry only ids, so the full record is loaded for its price and
            // stock.
            Book book = booksRepository.findOne(bookStub.getId());
            // The price is added before the stock check. A book listed twice at price 10 adds 20.
            subtotal += book.getPrice();
            // The order is not saved when any book has no copies left.
            if (book.getAmount() < 1)
                throw new OutOfStockException();
            book.setAmount(book.getAmount() - 1);
        }
        order.setSubtotal(subtotal);

        ordersRepository.save(order);
    }

    private User getCurrentUser() {
        Authentication authentication =
                SecurityContextHolder.getContext().getAuthentication();
        String login = authentication.getName();
        // The user is looked up with the login as the key.
        return usersRepository.findOne(login);
    }
}
