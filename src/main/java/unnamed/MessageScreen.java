/*
 * Actor whose setup passes the string given at construction to loadData; with the no-argument
 * constructor setup loads nothing.
 */
package unnamed;

public class MessageScreen extends Actor {
    private String text;

    public MessageScreen() {
        this.text = null;
    }

    public MessageScreen(String text) {
        this.text = text;
    }

    @Override
    public void setup() {
        if(this.text != null) {
            loadData(this.text);
        }
    }
}
