package typetoken;

import static types.Checks.requireNonNull;
import static types.TypeUtils.canonicalize;
import static types.TypeUtils.equalTypes;
import static types.TypeUtils.rawTypeOf;
import static types.TypeUtils.typeName;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Represents a generic type {@code T}. Clients create a subclass of this class,
 * which keeps the type information available at runtime.
 */
public class TypeToken<T>
{
    /**
     * The hash is computed once from the canonical type and never changes afterwards.
     */
    final Type type;
    final Class<? super T> rawType;
    final int hash;

    /**
     * Constructs a new type literal. Derives the represented class from the
     * type parameter.
     * 
     * <p>Clients create an empty anonymous subclass. Doing so embeds the
     * type parameter in the anonymous class' type hierarchy so it can be
     * read back at runtime despite erasure.
     */
    @SuppressWarnings("unchecked")
    protected TypeToken()
    {
        // getClass() is the concrete subclass, so this reads the type argument given to TypeToken
        // by that subclass.
        this.type = extractSuperTypeArgument(getClass());
        this.rawType = (Class<? super T>) rawTypeOf(type);
        this.hash = type.hashCode();
    }

    /**
     * Returns the first type argument of the direct generic superclass, canonicalized. Throws
     * RuntimeException if the superclass is raw, i.e. it was extended without a type argument.
     */
    static Type extractSuperTypeArgument(Class<?> clazz)
    {
        Type type = clazz.getGenericSuperclass();
        if (type instanceof Class)
        {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType type2 = (ParameterizedType) type;
        type = type2.getActualTypeArguments()[0];
        type = canonicalize(type);
        return type;
    }

    /**
     * Unsafe. Constructs a type literal manually.
     */
    TypeToken(Type type)
    {
        // The type is canonicalized before the raw type and hash are derived, so both constructors
        // store the same form.
        this.type = canonicalize(requireNonNull(type));
        this.rawType = (Class<? super T>) rawTypeOf(this.type);
        this.hash = this.type.hashCode();
    }

    /**
     * Returns the type token of the given class object.
     * 
     * @param clazz a class object
     * @return the type token
     */
    public static <T> TypeToken<T> fromClass(Class<T> clazz)
    {
        return new TypeToken<>(clazz);
    }

    /**
     * Returns the type literal for the given type object ({@code type}).
     * 
     * @param type the type to represent
     * @return the type literal for {@code type}
     */
    public static TypeToken<?> fromType(Type type)
    {
        return new TypeToken<>(type);
    }

    /**
     * Gets the raw type represented by this type literal.
     */
    public final Class<? super T> getRawType()
    {
        return rawType;
    }

    /**
     * Gets underlying {@code Type} instance.
     */
    public final Type getType()
    {
        return type;
    }

    @Override
    public final boolean equals(Object o)
    {
        // Only the types are compared, so tokens of different subclasses with equal types are
        // equal.
        return o instanceof TypeToken && equalTypes(type, ((TypeToken<?>) o)
            .type);
    }

    @Override
    public final int hashCode()
    {
        return hash;
    }

    @Override
    public final String toString()
    {
        return typeName(type);
    }
}
