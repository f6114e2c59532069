// Stands in for the language/format server connection handle passed to onServerConnected; nothing in this program
// makes such a connection.
package a.a;

import net.data.Result;

public class c_2 extends Result {
}
