/*
 * A checked exception that carries no fields or message of its own.
 */
package com.seldelin.messages.service;

public class Oauth2TokenNullValueException extends Exception {

}
