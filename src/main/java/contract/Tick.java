package contract;

/**
 * Direction of the last price change of a market data value. UP and DOWN are drawn as a coloured
 * marker next to the value; NONE draws nothing.
 */
public enum Tick {
    NONE,
    UP,
    DOWN;

    /** @return true when the tick is drawn (UP or DOWN) */
    public boolean decorate() {
        return this != NONE;
    }

    public boolean up() {
        return this == UP;
    }

    public boolean down() {
        return this == DOWN;
    }
}
