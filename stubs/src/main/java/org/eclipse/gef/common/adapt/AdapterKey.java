/*
 * Stand-in for the GEF 5 type org.eclipse.gef.common.adapt.AdapterKey, with the members this project calls.
 */
package org.eclipse.gef.common.adapt;

import java.util.Objects;

import com.google.common.reflect.TypeToken;

/**
 * The type and role under which an adapter is registered at an {@link IAdaptable}. A key made by
 * {@link #role(String)} or {@link #defaultRole()} has no type: it is used in adapter map bindings,
 * where the type is that of the bound adapter.
 *
 * @param <T> the adapter type
 */
public final class AdapterKey<T> {

  public static final String DEFAULT_ROLE = "default";

  private final TypeToken<T> key;
  private final String role;

  private AdapterKey(TypeToken<T> key, String role) {
    this.key = key;
    this.role = role == null ? DEFAULT_ROLE : role;
  }

  public static <T> AdapterKey<T> get(Class<T> type) {
    return get(type, DEFAULT_ROLE);
  }

  public static <T> AdapterKey<T> get(Class<T> type, String role) {
    return new AdapterKey<>(TypeToken.of(type), role);
  }

  public static <T> AdapterKey<T> get(TypeToken<T> type) {
    return get(type, DEFAULT_ROLE);
  }

  public static <T> AdapterKey<T> get(TypeToken<T> type, String role) {
    return new AdapterKey<>(type, role);
  }

  public static AdapterKey<?> role(String role) {
    return new AdapterKey<>(null, role);
  }

  public static AdapterKey<?> defaultRole() {
    return role(DEFAULT_ROLE);
  }

  /**
   * The adapter type, or null for a key that names a role only.
   */
  public TypeToken<T> getKey() {
    return key;
  }

  public String getRole() {
    return role;
  }

  /**
   * Whether an adapter registered under the given key answers a lookup by this key: same role and
   * an adapter type assignable to this key's type.
   */
  public boolean matches(AdapterKey<?> registered) {
    return role.equals(registered.role)
        && (key == null || registered.key != null && key.getRawType().isAssignableFrom(registered.key.getRawType()));
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof AdapterKey && Objects.equals(((AdapterKey<?>) o).key, key) && ((AdapterKey<?>) o).role.equals(role);
  }

  @Override
  public int hashCode() {
    return Objects.hash(key, role);
  }

  @Override
  public String toString() {
    return "AdapterKey(" + (key == null ? "*" : key) + ", " + role + ")";
  }
}
