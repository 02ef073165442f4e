/*
 * Parses saved study strings with StudySettings.parse, computes their lines over bars built from
 * plain close prices, and checks that bad values fall back to defaults and unknown input yields
 * null. The bars helper gives each close an open one SCALE below it, a high one SCALE above and a
 * low two SCALE below, all in TickData units.
 */
package chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import history.StudyLineData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Studies computed over a chart's bars, and their saved settings. */
public class StudySettingsTest {

    private static List<TickData> bars(double... closes) {
        List<TickData> bars = new ArrayList<>();
        for (int i = 0; i < closes.length; i++) {
            long c = TickData.units(closes[i]);
            // The second argument is the open, one SCALE below the close, which the Open-price
            // check below relies on: opens 2, 3 and 4 average to 3.
            bars.add(new TickData(i, c - TickData.SCALE, c + TickData.SCALE, c - 2 * TickData.SCALE, c));
        }
        return bars;
    }

    @Test
    public void movingAverageBandsAndMomentumOverTheBars() {
        StudySettings sma = StudySettings.parse("SMA:3,Close:1");
        long[] avg = sma.compute(bars(1, 2, 3, 4, 5)).get(0).values();
        // With a period of 3, indexes 0 and 1 have too few bars and hold Long.MAX_VALUE; index 4
        // averages the closes 3, 4 and 5 to 4.
        assertEquals(Long.MAX_VALUE, avg[1]);
        assertEquals(TickData.units(4), avg[4]);
        // the price choice: opens are closes less one
        assertEquals(TickData.units(3), StudySettings.parse("SMA:3,Open:1").compute(bars(1, 2, 3, 4, 5)).get(0).lastValue());

        // Over the closes 1 and 3 the middle line is 2, and the bands are 2 plus and minus 1.0
        // times a deviation of 1, which gives 3 and 1.
        List<StudyLineData> bands = StudySettings.parse("BB:2,1.0:1").compute(bars(1, 3));
        assertEquals(Arrays.asList(TickData.units(2), TickData.units(3), TickData.units(1)),
            Arrays.asList(bands.get(0).lastValue(), bands.get(1).lastValue(), bands.get(2).lastValue()));

        // Momentum with period 2 compares the last close with the close two bars earlier: 2 minus
        // 5 gives -3, drawn in the zero-bar format.
        StudyLineData mom = StudySettings.parse("MOM:2:1").compute(bars(5, 4, 2)).get(0);
        assertEquals(StudyLineData.StudyLineFormat.ZERO_BAR, mom.format());
        assertEquals(-TickData.units(3), mom.lastValue());
    }

    @Test
    public void savedSettingsKeepTheDefaultsOfWrongValues() {
        // "abc" for the length falls back to 20, "Median" falls back to Close, and the trailing 0
        // disables the study; config() then writes those defaults back out.
        StudySettings sma = StudySettings.parse("SMA:abc,Median:0");
        assertEquals("20, Close", sma.paramString());
        assertFalse(sma.enabled());
        assertEquals("SMA:20,Close:0", sma.config());
        // The parameter rejects "201" and reports false.
        assertFalse(sma.params().get(0).value("201"));
        // An unknown study name yields null, and so does a bar list that holds a non-numeric
        // value.
        assertNull(StudySettings.parse("XYZ:1:1"));
        assertNull(TickData.parse(Arrays.asList("1", "2", "x", "4", "5")));
    }
}
