package annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME) // this annotation is retained by the VM at run-time,
// so Reflection can read (be accessed by) it using the VM.
@Target({ElementType.FIELD, ElementType.TYPE}) // this annotation can be applied
// to:
// ElementType.FIELD
// ElementType.TYPE
public @interface Scale {
	// Required, with no default; it can be read from a class as well as a field.
	double value();
}
