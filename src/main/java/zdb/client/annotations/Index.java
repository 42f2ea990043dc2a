/*
 * A field annotation kept at runtime so it can be read through reflection; with no arguments a
 * field is indexed but not stored, fulltext or exact.
 */
package zdb.client.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field to index; Document.Index reads these flags.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Index {
	
	boolean indexed() default true;
	
	boolean stored() default false;
	
	boolean fulltext() default false;
	
	boolean exact() default false;
}
