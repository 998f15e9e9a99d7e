/*
 * Declares a public class Response with no fields or methods.
 */
package com.galvetec.xapie.networking;

public class Response {

}
