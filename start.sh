#!/bin/sh
# Starts the app under Robolectric, reading one call per line from standard input (see README).
cd "$(dirname "$0")" || exit 1
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test </dev/null >&2 || exit 1
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
  -cp "target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/classpath.txt)" ir.jalleno.payamyar.Start
