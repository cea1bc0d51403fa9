package com.jalvodor.common;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.junit.Test;

public class StorageMeasureTest {

    @Test
    public void conversionsDivideExactlyAtTheGivenScale() {
        // 1536 / 1024 = 1.5, shown at scale 2 as 1.50. BigDecimal equals compares scale too.
        assertEquals(new BigDecimal("1.50"), StorageMeasure.toKilobyte(1536, 2));
        // One byte over a MB rounds DOWN to 1.0.
        assertEquals(new BigDecimal("1.0"), StorageMeasure.toMegabyte(1024 * 1024 + 1, 1, RoundingMode.DOWN));
        // 1.5 GB at scale 0 gives 2.
        assertEquals(new BigDecimal("2"), StorageMeasure.toGigabyte(StorageMeasure.GB + StorageMeasure.GB / 2, 0));
        assertEquals(new BigDecimal("1"), StorageMeasure.toExabyte(StorageMeasure.EB, 0));
    }

    @Test
    public void abbreviationPicksTheLevelAndRoundsUp() {
        // Values under 1024 stay in bytes with no suffix.
        assertEquals("1023", StorageMeasure.getAbbreviation(1023, 2));
        assertEquals("2K", StorageMeasure.getAbbreviation(1025, 0));       // CEILING
        // 5000000 / 1048576 = 4.768..., rounded up to 4.77.
        assertEquals("4.77M", StorageMeasure.getAbbreviation(5000000, 2));
        // Negative sizes are printed unabbreviated.
        assertEquals("-5000", StorageMeasure.getAbbreviation(-5000, 1));
        // a short suffix list stops at its last level; a single suffix prints raw bytes
        assertEquals("2048KB", StorageMeasure.getAbbreviation(2L * StorageMeasure.MB, 0, "B", "KB"));
        assertEquals("5000B", StorageMeasure.getAbbreviation(5000, 0, "B"));
        // A null suffix prints as nothing, so one KB shows as "1".
        assertEquals("1", StorageMeasure.getAbbreviation(StorageMeasure.KB, 0, "", null));
    }
}
