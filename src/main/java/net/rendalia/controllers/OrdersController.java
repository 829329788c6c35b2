/*
 * Serves orders over HTTP under /orders, and each endpoint hands its work to OrdersService. A POST
 * places an order and answers 201 with a Location header that points back at the GET-by-id
 * endpoint for that order. Lookups answer 404 when the service finds nothing.
 */
package net.rendalia.controllers;

import java.net.URI;
import java.util.UUID;

import net.rendalia.model.Order;
import net.rendalia.services.OrdersService;

import org.springframework.hateoas.mvc.ControllerLinkBuilder;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/orders")
public class OrdersController {
    final OrdersService ordersService;

    public OrdersController(OrdersService ordersService) {
        this.ordersService = ordersService;
    }

    @GetMapping
    public Iterable<Order> listOrders() {
        return ordersService.findAll();
    }

    @PostMapping
    public ResponseEntity<Void> placeOrder(@RequestBody Order order) {
        ordersService.placeOrder(order);

        // The URI comes from the getOrder mapping through a recorded proxy call, giving
        // /orders/{id}. The id is read after the service call, so it names the order that was
        // saved.
        URI location = ControllerLinkBuilder.linkTo(ControllerLinkBuilder.methodOn(this.getClass()).getOrder(order.getId()))
                .toUri();
        return ResponseEntity
                .created(location)
                .build();
    }

    @GetMapping("/{id}")
    public ResponseEntity<Order> getOrder(@PathVariable UUID id) {
        Order order = ordersService.find(id);
        // A null from the service means no such order, so it maps to 404 rather than to an empty
        // 200.
        return order != null
                ? ResponseEntity.ok(order)
                : ResponseEntity.notFound().build();
    }
}
