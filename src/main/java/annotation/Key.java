package annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME) // this annotation is retained by the VM at run-time,
// so Reflection can read (be accessed by) it using the VM.
@Target(ElementType.FIELD) // this annotation can only be applied to fields

public @interface Key {
	String value(); // field name in destination
}
