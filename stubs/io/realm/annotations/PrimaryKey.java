// Stand-in for the Realm Java database library's @PrimaryKey (the served library runs only on
// Android native code). Kept at run time: the in-memory Realm replaces rows by this field's value.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
