package com.dortaria.diffusion.datatype.internal;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.dataformat.cbor.CBORFactory;
import com.fasterxml.jackson.dataformat.cbor.CBORGenerator;
import com.fasterxml.jackson.dataformat.cbor.CBORParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shared Jackson factories for creating JSON and CBOR parsers and generators.
 */
public final class JacksonContext {

  /**
   * Shared Jackson factories are thread-safe once configured, so one instance serves all callers.
   */
  private static final CBORFactory CBOR_FACTORY = new CBORFactory();
  /**
   * The {@link JsonFactory} used to create Jackson generators.
   */
  public static final JsonFactory JSON_FACTORY = new JsonFactory();
  /**
   * For toString output: field names are unquoted, and open arrays or objects are not closed
   * automatically when the generator closes.
   */
  private static final JsonFactory TO_STRING_JSON_FACTORY = new JsonFactory()
      .disable(JsonGenerator.Feature.QUOTE_FIELD_NAMES)
      .disable(JsonGenerator.Feature.AUTO_CLOSE_JSON_CONTENT);

  /**
   * Holds only static helpers and is never instantiated.
   */
  private JacksonContext() {

  }

  /**
   * Create a CBOR parser for the given byte array.
   *
   * @param bytes Source byte array.
   * @param start Offset in byte array to start parsing at.
   * @param length Length from offset to parse.
   * @return The parser.
   */
  public static CBORParser createCBORParser(byte[] bytes, int start, int length) {
    try {
      return CBOR_FACTORY.createParser(bytes, start, length);
    } catch (IOException e) {
      // Parsing from an in-memory array does no I/O, so an IOException is treated as impossible.
      throw new AssertionError(e);
    }
  }

  public static CBORGenerator createCborGenerator(OutputStream out) {
    return (CBORGenerator) createGenerator(CBOR_FACTORY, out);
  }

  private static JsonGenerator createGenerator(JsonFactory factory, OutputStream out) {
    try {
      // Closing a generator leaves the caller's stream open; the caller owns it.
      return factory.createGenerator(out)
          .disable(JsonGenerator.Feature.AUTO_CLOSE_TARGET);
    } catch (IOException e) {
      throw new AssertionError(e);
    }
  }

  public static JsonGenerator createJsonGenerator(OutputStream out) {
    return createGenerator(JSON_FACTORY, out);
  }

  public static JsonGenerator createJsonGeneratorForToString(OutputStream out) {
    return createGenerator(TO_STRING_JSON_FACTORY, out);
  }

  public static CBORParser createCBORParser(InputStream stream) throws IOException {
    // Reading from a stream can fail, so IOException is propagated here.
    return CBOR_FACTORY.createParser(stream);
  }
}
