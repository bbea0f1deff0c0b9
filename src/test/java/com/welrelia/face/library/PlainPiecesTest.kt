/*
 * Checks plain JVM helpers with no Android runtime: unsigned number wrappers, integer ranges and
 * progressions, a nullable pair, per-thread date formatters and a header reader over an okio
 * buffer. Each test is independent and asserts exact values.
 */
package com.welrelia.face.library

import app.common.DateFormats
import app.net.headers.HeadersReader
import app.unsigned.*
import app.util.pair.Pair2
import app.util.range.IntProgression
import app.util.range.IntRange
import java.io.EOFException
import okio.Buffer
import org.junit.Assert.*
import org.junit.Test

class PlainPiecesTest {
    @Test
    fun unsignedNumbers() {
        // -1 read as 64 unsigned bits prints as 2^64 − 1. The narrower types print their own
        // all-ones maximum.
        assertEquals("18446744073709551615", UnsignedLong(-1L).toString())
        assertEquals("4294967295 255 65535", "${UnsignedInt(-1)} ${UnsignedByte(-1)} ${UnsignedShort(-1)}")
        assertTrue(UnsignedLong(-1L) > UnsignedLong(Long.MAX_VALUE) && UnsignedInt(-1) > UnsignedInt(1))
        // -128 read as an unsigned byte is 128, so it must compare above 127.
        assertTrue(UnsignedByte(-128) > UnsignedByte(127) && UnsignedShort(-1) > UnsignedShort(1))
    }

    @Test
    fun rangesAndProgressions() {
        assertEquals(IntRange.EMPTY, IntRange(5, 1))
        // The test pins the hash of an empty range at -1.
        assertEquals(-1, IntRange(9, 3).hashCode())
        assertEquals(listOf(2, 3, 4), IntRange(2, 4).toList())
        // Stepping by 3 from 1 stops at 7, since the next value, 10, would pass the end of 8.
        assertEquals(listOf(1, 4, 7), IntProgression(1, 8, 3).toList())
        assertEquals(listOf(10, 8, 6), IntProgression(10, 5, -2).toList())
        // An empty progression throws from nextInt instead of returning a value.
        assertThrows(NoSuchElementException::class.java) { IntProgression(3, 1, 1).iterator().nextInt() }
    }

    @Test
    fun pairEquality() {
        assertEquals(Pair2("a", null), Pair2("a", null))
        assertNotEquals(Pair2(null, "b"), Pair2("b", null))
        assertEquals(994, Pair2(1, 2).hashCode())
    }

    @Test
    fun dateFormatsPerThread() {
        val date = DateFormats.dateFormat!!.parse("2024-02-29 23:05:09")!!
        assertEquals("2024-02-29 23:05:09", DateFormats.getFormatter().format(date))
        var other: Any? = null
        // join makes the other thread's formatter visible here. A per-thread formatter must be a
        // different object from this thread's.
        Thread { other = DateFormats.getFormatter() }.apply { start(); join() }
        assertNotSame(DateFormats.getFormatter(), other)
    }

    @Test
    fun headersReaderStopsAtBlankLine() {
        val source = Buffer().writeUtf8("Content-Type: text/plain\r\nX-Id: 7\r\n\r\nbody")
        val headers = HeadersReader(source).readHeaders()
        assertEquals(listOf("text/plain", "7"), listOf(headers["Content-Type"], headers["X-Id"]))
        // Reading headers must stop after the blank line and leave the body unread in the source.
        assertEquals("body", source.readUtf8())
        // "A: 1\r\n" is exactly 6 bytes, so the first readLine uses up the whole budget and the
        // second must throw EOFException.
        val small = HeadersReader(Buffer().writeUtf8("A: 1\r\nB: 2\r\n\r\n")).apply { bytesLeft = 6 }
        small.readLine()
        assertThrows(EOFException::class.java) { small.readLine() }
    }
}
