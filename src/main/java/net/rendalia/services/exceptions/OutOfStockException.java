/*
 * Exception that Spring MVC turns into an HTTP 422 response when a handler lets it escape.
 */
package net.rendalia.services.exceptions;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.UNPROCESSABLE_ENTITY)
public class OutOfStockException extends RuntimeException {

}
