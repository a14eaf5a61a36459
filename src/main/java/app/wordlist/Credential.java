/*
 * Pairs a public name string with a public data string, both set by the constructor.
 */
package app.wordlist;

public class Credential {
    public String name;
    public String data;

    public Credential(String name, String data, String type) {
        this.name = name;
        this.data = data;
    }
}
