/*
 * Factory that supplies a JSON codec for any Collection type. It finds the element type, asks gson
 * for that type's codec and gets a constructor for the concrete collection. These parts build a
 * CollectionTypeAdapter, which reads a JSON array into a fresh collection and writes a collection
 * back as an array, one element at a time through the element codec. A JSON null maps to a null
 * collection and back.
 */
package com.norritro.agent;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;

/** Adapt a homongenous collection of objects. */
public final class CollectionTypeAdapterFactory implements ObjectProvider {
  private final ConstructorConstructor constructorConstructor;

  public CollectionTypeAdapterFactory(ConstructorConstructor constructorConstructor) {
    this.constructorConstructor = constructorConstructor;
  }

  @Override
  public <T> Codec<T> resolve(Gson gson, TypeReference<T> typeToken) {
    Type type = typeToken.getType();

    Class<? super T> rawType = typeToken.getRawType();
    // Returning null declines the type, so non-collection types are left to other providers.
    if (!Collection.class.isAssignableFrom(rawType)) {
      return null;
    }

    // For example, a List<String> gives String here, and its codec then handles each element.
    Type elementType = TypeUtils.getCollectionElementType(type, rawType);
    Codec<?> elementTypeAdapter = gson.getAdapter(TypeReference.fromType(elementType));
    // The constructor decides the concrete collection class, so it also decides whether duplicates
    // or order are kept on read.
    Provider2<T> constructor = constructorConstructor.get(typeToken);

    @SuppressWarnings({"unchecked", "rawtypes"}) 
    Codec<T> result = new CollectionTypeAdapter(gson, elementType, elementTypeAdapter, (Provider2)constructor);
    return result;
  }

  static final class CollectionTypeAdapter<E> extends Codec<Collection<E>> {
    private final Codec<E> elementAdapter;
    private final Provider2<? extends Collection<E>> collectionConstructor;

    public CollectionTypeAdapter(Gson context, Type elementType,
        Codec<E> elementAdapter, Provider2<? extends Collection<E>> collectionConstructor) {
      // Every element read or written goes through this wrapper rather than the bare element
      // codec.
      this.elementAdapter =
          new ObjectAdapter<E>(context, elementAdapter, elementType);
      this.collectionConstructor = collectionConstructor;
    }

    public Collection<E> readCollection(JsonReader in) throws IOException {
      // A JSON null is consumed and gives null, not an empty collection.
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }

      // Each read fills a new instance, e.g. [1,2] read as List<Integer> gives a two-element list.
      Collection<E> collection = collectionConstructor.get();
      in.beginArray();
      while (in.hasNext()) {
        E instance = elementAdapter.readValue(in);
        collection.add(instance);
      }
      in.endArray();
      return collection;
    }

    public void writeCollection(JsonWriter out, Collection<E> collection) throws IOException {
      // A null collection is written as JSON null, mirroring readCollection.
      if (collection == null) {
        out.nullValue();
        return;
      }

      out.beginArray();
      for (E element : collection) {
        elementAdapter.writeValue(out, element);
      }
      out.endArray();
    }

	@Override
	public void writeValue(JsonWriter out, Collection<E> value)
			throws IOException {
		writeCollection(out, value);
	}

	@Override
	public Collection<E> readValue(JsonReader in) throws IOException {
		return readCollection(in);
	}
  }
}
