package chart;

/** Writes chart prices (price units) as text. */
public interface IPriceFormat {
    String format(long price);
}
