#!/usr/bin/env bash
# React Native step, run by exec-maven-plugin in generate-sources (inputs come as env vars):
# takes react-native@$RN_VERSION from the npm registry (npm pack, no node_modules), keeps the
# prebuilt Android library's classes.jar in $RN_DIR and unzips its classes into $CLASSES_DIR.
# Its res is not needed by the project: the AAR stays out of aapt's inputs.
set -euo pipefail
: "${RN_VERSION:?}" "${RN_DIR:?}" "${CLASSES_DIR:?}"
aar=package/android/com/facebook/react/react-native/$RN_VERSION/react-native-$RN_VERSION.aar
if [ ! -f "$RN_DIR/classes.jar" ]; then
  mkdir -p "$RN_DIR"
  tgz=$(cd "$RN_DIR" && npm pack --silent "react-native@$RN_VERSION" | tail -n1)
  tar -xzf "$RN_DIR/$tgz" -C "$RN_DIR" "$aar"
  unzip -qo "$RN_DIR/$aar" classes.jar -d "$RN_DIR"
  rm -rf "$RN_DIR/$tgz" "$RN_DIR/package"
fi
if [ ! -f "$CLASSES_DIR/com/facebook/react/ReactPackage.class" ]; then
  mkdir -p "$CLASSES_DIR"
  unzip -qo "$RN_DIR/classes.jar" -d "$CLASSES_DIR"
fi
