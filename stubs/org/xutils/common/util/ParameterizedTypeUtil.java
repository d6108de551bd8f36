/**
 * Small working replacement for the xUtils library, written from this project's callers:
 * finds the actual type argument that a type gives to a generic class or interface.
 */
package org.xutils.common.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

public class ParameterizedTypeUtil {

	/**
	 * Walks ownerType's superclasses and interfaces up to declaredClass and returns the
	 * paramIndex-th type argument given to it, e.g. UserResponse for an anonymous
	 * OnJsonResponseParser&lt;UserResponse&gt; class, or Foo for List&lt;Foo&gt;. Type variables
	 * are resolved through the subclasses; one left unbound (a raw or generic owner) is returned
	 * as the TypeVariable itself.
	 */
	public static Type getParameterizedType(Type ownerType, Class<?> declaredClass, int paramIndex) {
		Type type = find(ownerType, declaredClass, paramIndex, new HashMap<TypeVariable<?>, Type>());
		if (type == null) {
			throw new IllegalArgumentException(ownerType + " does not extend " + declaredClass.getName());
		}
		return type;
	}

	private static Type find(Type type, Class<?> declaredClass, int paramIndex,
			Map<TypeVariable<?>, Type> bound) {
		Class<?> raw;
		Type[] args;
		if (type instanceof ParameterizedType) {
			raw = (Class<?>) ((ParameterizedType) type).getRawType();
			args = ((ParameterizedType) type).getActualTypeArguments();
		} else if (type instanceof Class) {
			raw = (Class<?>) type;
			args = raw.getTypeParameters();
		} else {
			return null;
		}

		// bind this class's own type variables to what the subclass gave it
		TypeVariable<?>[] vars = raw.getTypeParameters();
		Map<TypeVariable<?>, Type> own = new HashMap<TypeVariable<?>, Type>();
		for (int i = 0; i < vars.length && i < args.length; i++) {
			Type arg = args[i];
			if (arg instanceof TypeVariable && bound.containsKey(arg)) {
				arg = bound.get(arg);
			}
			own.put(vars[i], arg);
		}

		if (raw == declaredClass) {
			return own.get(vars[paramIndex]);
		}

		for (Type parent : raw.getGenericInterfaces()) {
			Type found = find(parent, declaredClass, paramIndex, own);
			if (found != null) {
				return found;
			}
		}
		return find(raw.getGenericSuperclass(), declaredClass, paramIndex, own);
	}
}
