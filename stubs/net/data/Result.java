// Stands in for the result type of a server connection library; no member is used.
package net.data;

public class Result {
}
