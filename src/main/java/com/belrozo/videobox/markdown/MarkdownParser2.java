package com.belrozo.videobox.markdown;

import android.text.SpannableStringBuilder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

/**
 * Reads markdown text from a source and parses it with {@link MarkdownParser}.
 */
public final class MarkdownParser2 {

    /**
     * Parse markdown text from a reader
     *
     * @param reader input reader
     * @return resulting {@link SpannableStringBuilder}
     * @throws IOException if the reader throws
     */
    @NonNull
    private static SpannableStringBuilder parse(Reader reader) throws IOException {
        return new MarkdownParser2(new BufferedReader(reader)).parseDocument();
    }

    /**
     * Parse markdown text from a string
     *
     * @param text input text
     * @return resulting {@link SpannableStringBuilder}
     */
    @Nullable
    public static SpannableStringBuilder parseString(@NonNull String text) {
        // StringReader does not throw IOException in practice, so null is returned only in that
        // unexpected case.
        try {
            final StringReader reader = new StringReader(text);
            final BufferedReader bufferedReader = new BufferedReader(reader);
            return new MarkdownParser2(bufferedReader).parseDocument();
        } catch (IOException ioe) {
            // not possible
            return null;
        }
    }

    /**
     * Parse markdown text from a file
     *
     * @param md_file input file
     * @return resulting {@link SpannableStringBuilder}
     * @throws IOException if the file throws
     */
    @NonNull
    private static SpannableStringBuilder parseFile(@NonNull final File md_file) throws IOException {
        // The stream is closed only after parseDocument returns normally.
        final InputStream is = new FileInputStream(md_file);
        final Reader reader = new InputStreamReader(is);
        final BufferedReader bufferedReader = new BufferedReader(reader);
        final MarkdownParser2 parser = new MarkdownParser2(bufferedReader);
        final SpannableStringBuilder text = parser.parseDocument();
        is.close();
        return text;
    }

    /**
     * Parse markdown text from an input stream
     *
     * @param is the input stream
     * @return resulting {@link SpannableStringBuilder}
     * @throws IOException if the stream throws
     */
    @NonNull
    private static SpannableStringBuilder parseStream(@NonNull final InputStream is) throws IOException {
        final Reader reader = new InputStreamReader(is);
        final BufferedReader bufferedReader = new BufferedReader(reader);
        final MarkdownParser2 parser = new MarkdownParser2(bufferedReader);
        return parser.parseDocument();
    }

    /**
     * {@link Reader} containing the markdown input
     */
    private final Reader reader;

    @NonNull
    private final MarkdownParser tokenizer;

    private MarkdownParser2(final Reader reader) {
        this.reader = reader;
        tokenizer = new MarkdownParser();
    }

    @Nullable
    private String text;

    /**
     * Read the input and return the resulting {@link CharSequence}
     *
     * @return resulting text as a {@link CharSequence}
     * @throws IOException if input reading throws
     */
    @Nullable
    private String readText() throws IOException {
        // A null reader yields null, and parseDocument then returns an empty builder.
        if (reader == null) {
            return null;
        }

        // 80 is only the starting size. The builder grows to hold the whole input, which is read
        // one char at a time until -1.
        int capacity = 80;
        final StringBuilder sb = new StringBuilder(capacity);
        int c;
        while ((c = reader.read()) != -1) {
            sb.append((char) c);
        }
        return sb.toString();
    }

    /**
     * Parse the input document and return the resulting {@link SpannableStringBuilder}
     *
     * @return the resulting formatted {@link SpannableStringBuilder}
     * @throws IOException if input reading throws
     */
    @NonNull
    private SpannableStringBuilder parseDocument() throws IOException {
        // The whole input is parsed in a single inline pass from offset 0. The text is also kept
        // in the text field.
        final SpannableStringBuilder ssb = new SpannableStringBuilder();
        text = readText();
        if (text != null) {
            tokenizer.parseInline(ssb, text, 0, MarkToken.NONE);
        }
        return ssb;
    }
}
