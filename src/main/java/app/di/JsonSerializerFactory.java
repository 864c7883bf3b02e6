/*
 * Turns UtilityModule.provideJsonSerializer into a Dagger Factory. Both get() and the static
 * provideJsonSerializer go through the module and refuse a null result.
 */
package app.di;

import com.tordetor.data.json.JsonSerializer;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

/**
 * Supplies a JsonSerializer from UtilityModule.provideJsonSerializer, which takes no inputs. Each
 * get() calls the module again.
 */
public final class JsonSerializerFactory implements Factory<JsonSerializer> {
  private final UtilityModule module;

  public JsonSerializerFactory(UtilityModule module) {
    this.module = module;
  }

  @Override
  public JsonSerializer get() {
    return provideJsonSerializer(module);
  }

  public static JsonSerializerFactory create(UtilityModule module) {
    return new JsonSerializerFactory(module);
  }

  public static JsonSerializer provideJsonSerializer(UtilityModule instance) {
    // If the module returns null, this throws NullPointerException with the message below, so
    // callers never receive null.
    return Preconditions.checkNotNull(instance.provideJsonSerializer(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
