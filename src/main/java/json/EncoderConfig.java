/*
 * Holds the registry of per-class encoders used to write objects as JSON. Each class maps to
 * either an object encoder or a value encoder, never both, and String, Boolean and Date get value
 * encoders at construction. createWriter returns a writer that, on each write, builds a
 * JsonValueWriter from the current maps, fallback and indent flag, writes the value and then calls
 * finish. The default fallback throws an EncodingException naming the object's class.
 */
package json;

import androidx.annotation.NonNull;

import encoding.EncodingException;
import encoding.ObjectEncoder;
import encoding.ObjectEncoderContext;
import encoding.ObjectWriter;
import encoding.ValueEncoder;
import encoding.ValueEncoderContext;

import encoding.config.Configurator;
import encoding.config.EncoderRegistry;

import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class EncoderConfig implements EncoderRegistry<EncoderConfig> {
  private static final ObjectEncoder<Object> unknownEncoder = (obj, ctx) -> {
    throwUnknownType(obj, ctx);
  };

  private static final ValueEncoder<String> stringEncoder = (str, ctx) -> {
    encodeString(str, ctx);
  };

  private static final ValueEncoder<Boolean> booleanEncoder = (b, ctx) -> {
    encodeBoolean(b, ctx);
  };

  private static final IsoDateEncoder dateEncoder = new IsoDateEncoder();

  private final Map<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap<>();
  private final Map<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();
  private ObjectEncoder<Object> fallbackEncoder = unknownEncoder;
  private boolean indentOutput = false;

  public EncoderConfig() {
    registerValueEncoder(String.class, stringEncoder);
    registerValueEncoder(Boolean.class, booleanEncoder);
    registerValueEncoder(Date.class, dateEncoder);
  }

  private static void throwUnknownType(Object obj, ObjectEncoderContext ctx)
      throws IOException {
    throw new EncodingException(
        "Couldn't find encoder for type " + obj.getClass().getCanonicalName());
  }

  @Override @NonNull
  public <T> EncoderConfig registerObjectEncoder(@NonNull Class<T> clazz,
      @NonNull ObjectEncoder<? super T> impl) {
    // Registering under one kind removes the class from the other map, so a class never has two
    // encoders; registering the same class again replaces the previous encoder.
    objectEncoders.put(clazz, impl);
    valueEncoders.remove(clazz);
    return this;
  }

  @NonNull
  public <T> EncoderConfig registerValueEncoder(@NonNull Class<T> clazz,
      @NonNull ValueEncoder<? super T> impl) {
    valueEncoders.put(clazz, impl);
    objectEncoders.remove(clazz);
    return this;
  }

  private static void encodeString(String str, ValueEncoderContext ctx) throws IOException {
    ctx.add(str);
  }

  private static void encodeBoolean(Boolean b, ValueEncoderContext ctx) throws IOException {
    ctx.add(b);
  }

  @NonNull
  public ObjectWriter createWriter() {
    // The fields are read when write runs, not when the writer is created, so later
    // setIndentOutput or registration calls affect writers already handed out.
    return new ObjectWriter() {
      @Override
      public void write(@NonNull Object data, @NonNull Writer writer) throws IOException {
        JsonValueWriter v = new JsonValueWriter(
            writer, objectEncoders, valueEncoders, fallbackEncoder, indentOutput);
        v.writeValue(data, false);
        v.finish();
      }
    };
  }

  @NonNull
  public EncoderConfig configure(@NonNull Configurator configurator) {
    configurator.configure(this);
    return this;
  }

  @NonNull
  public EncoderConfig setIndentOutput(boolean indentOutput) {
    this.indentOutput = indentOutput;
    return this;
  }

  /**
   * Formats dates in UTC with millisecond precision and a literal Z suffix; one format object is
   * shared by every date encoded.
   */
  private static final class IsoDateEncoder implements ValueEncoder<Date> {
    private static final DateFormat isoFormat = new SimpleDateFormat(
        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    static {
      isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void encode(@NonNull Date date, @NonNull ValueEncoderContext ctx) throws IOException {
      ctx.add(isoFormat.format(date));
    }
  }
}
