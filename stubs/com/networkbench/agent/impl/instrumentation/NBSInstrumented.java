// Stand-in for the Tingyun (NetworkBench) APM agent, which is not served: marker annotation that the
// agent's bytecode step looks for. Nothing reads it here.
package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface NBSInstrumented {
}
