package unnamed;

/**
 * Implements a single playing card with all graphical effects.
 */
public final class PlayingCard extends StateColorWidget implements TimeListener {

    /** Sprite dimension */
    private static IntSize cardSprite;

    /** Images */
    private static SpriteSheet cardFrames, cardBackground, cardOrders, cardSelection;

    /** Number of card values */
    private static int valueCount = -1;

    /** Number of card suits */
    private static int suitCount = -1;

    /** Card value */
    private int value = 0;

    /** Card suit */
    private int suit = 0;

    /** Face-up */
    private boolean faceUp = false;

    /** Time left until the order stage steps down */
    private long stageTimeLeft = STAGE_DURATION;

    /** Order stage associated to this card, -1 if disabled */
    private int orderStage = -1;

    /**
     * How long each order stage lasts, in the units of onTime's delta, before it steps down.
     */
    private static final int STAGE_DURATION = 2000;

    /**
     * Default Constructor
     */
    public PlayingCard() {
        // cardSprite is only set by loadResources, so resources must be loaded before any card is
        // built.
        setSize(cardSprite);
        setEvent(new ActionEvent(this, 2));
        setStateColors(-1, -1, -1, -1);
        setAlign(0.5F, 0.5F);
        setActive(false);
    }

    /**
     * Constructor.
     * Creates a playing card for the given value and suit, face up or down.
     *
     * @param value     Card Value
     * @param suit      Card Suit
     */
    public PlayingCard(int value, int suit, boolean faceUp) {
        this();
        setValue(value);
        setSuit(suit);
        setFaceUp(faceUp);
    }

    // Life-cycle handling

    public static boolean isSpriteLoaded() {
        return cardSprite != null;
    }

    /**
     * isSpriteLoaded checks only cardSprite, so clearing it alone makes that return false.
     */
    public static void unloadSprites() {
        cardSprite = null;
    }

    /**
     * Missing "values" or "suits" properties keep the current count, which is -1 before the first
     * load.
     */
    public static void loadResources(ResourcePath r) {
        // Load Properties
        valueCount = r.getProperty("card").getInt("values", valueCount);
        suitCount = r.getProperty("card").getInt("suits", suitCount);

        // Load Resources
        cardFrames = new SpriteSheet("card-frames", r);
        cardBackground = new SpriteSheet("card-bg", r);
        cardOrders = new SpriteSheet("card-ordens", r);
        cardSelection = new SpriteSheet("card-selection", r);

        // Calculate Sprite size
        Rect2 bounds = new Rect2();
        // Size is the largest frame of the frame, background and order sheets. The selection sheet
        // is left out because it is drawn as a patch stretched to the widget.
        bounds.includePoint(cardFrames.getFrameWidth(), cardFrames.getFrameHeight());
        bounds.includePoint(cardBackground.getFrameWidth(), cardBackground.getFrameHeight());
        bounds.includePoint(cardOrders.getFrameWidth(), cardOrders.getFrameHeight());
        cardSprite = new IntSize(bounds.width, bounds.height);
    }

    // TimeListener Interface

    @Override
    public final void onTime(long delta) {
        // Counts down only while a stage is active. Stage N reaches -1 after N + 1 expiries, about
        // (N + 1) * 2000 units, and then stops.
        if (orderStage >= 0) {
            stageTimeLeft -= delta;
            if (stageTimeLeft < 0) {
                orderStage--;
                stageTimeLeft = STAGE_DURATION;
                invalidate();   // Trigger Redraw
            }
        }
    }

    // Widget Implementation

    @Override
    public final void paint(Graphics g, int offsetX, int offsetY) {

        // When alpha is not applied, nothing is drawn and restoreAlpha is skipped.
        if (!applyAlpha(g)) { return; }

        // This is needed because the sprites are born centered,
        // yet they are not necessarily the same size.
        int centerX = offsetX + (cardSprite.width >> 1);
        int centerY = offsetY + (cardSprite.height >> 1);

        // Background frame 0 is used face-up, 1 face-down.
        cardBackground.drawFrame(g, centerX - (cardBackground.getFrameWidth() >> 1), centerY - (cardBackground.getFrameHeight() >> 1), faceUp ? 0 : 1);

        if (faceUp) {
            // Frame index is valueCount * suit + value, e.g. 10 values, suit 2, value 3 gives
            // frame 23.
            cardFrames.drawFrame(g, centerX - (cardFrames.getFrameWidth() >> 1), centerY - (cardFrames.getFrameHeight() >> 1), valueCount * suit + value);
            if (orderStage >= 0) {
                cardOrders.drawFrame(g, centerX - (cardOrders.getFrameWidth() >> 1), centerY - (cardOrders.getFrameHeight() >> 1), orderStage);
            }
        }

        // States 2 and above draw the selection patch over the full widget bounds.
        if (getState() >= 2) {
            cardSelection.drawPatch(g, offsetX, offsetY, getWidth(), getHeight(), 0);
        }

        restoreAlpha(g);
    }

    // Public Methods

    public final void setFaceUp(boolean faceUp) {
        // Redraws only on an actual change.
        if (this.faceUp != faceUp) {
            invalidate();
        }
        this.faceUp = faceUp;
    }

    public final static int getValueCount() {
        return valueCount;
    }

    public final static int getSuitCount() {
        return suitCount;
    }

    public final static IntSize getCardSprite() {
        return cardSprite;
    }

    public final int getValue() {
        return value;
    }

    public final int getSuit() {
        return suit;
    }

    public final boolean isFaceUp() {
        return faceUp;
    }

    public final ObjectStack getTarget() {
        // Null when the card's parent is not an ObjectStack.
        return (parent instanceof ObjectStack)? (ObjectStack)parent : null;
    }

    // Setters

    public final void setValue(int value) {
        this.value = value;
        invalidate();
    }

    public final void setSuit(int suit) {
        this.suit = suit;
        invalidate();
    }

    public final void setStage(int stage) {
        this.orderStage = stage;
        invalidate();
    }

    public final int getStage() {
        return orderStage;
    }

    // Object Implementation

    @Override
    public final String toString() {
        // n is the same index paint uses to pick the card frame.
        return super.toString() + " [n:"+ ((valueCount * suit) + value) + ",value:"+value+",suit:"+suit+","+(faceUp? "O" : "X") +"]";
    }

}
