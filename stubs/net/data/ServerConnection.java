// Stands in for the language/format server connection handle passed to onServerConnected; nothing in this program
// makes such a connection.
package net.data;

public class ServerConnection extends Result {
}
