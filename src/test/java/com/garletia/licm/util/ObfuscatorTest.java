package com.garletia.licm.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class ObfuscatorTest
{
    @Test
    void printsEachStringBesideItsObfuscatedJavaForm()
    {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try
        {
            Obfuscator.main(new String[0]);
        }
        finally
        {
            System.setOut(out);
        }
        String[] lines = buffer.toString(StandardCharsets.UTF_8).split("\\R");
        assertEquals(14, lines.length);
        for (String line : lines)
        {
            // the text, then its Java form, which names the same text in a closing comment
            assertTrue(line.matches("(.+) -->new ObfuscatedString\\(new long\\[\\] \\{[0-9A-FLx, ]+\\}\\)\\.toString\\(\\)"
                    + " /\\* => \"\\1\" \\*/"), line);
        }
    }
}
