#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (and target/aar-test), puts their classes on the
# class path (target/classes, target/aar-test-classes) and runs Debian's aapt over the app's and the
# AARs' resources: R classes for every package, and target/resources.ap_ for Robolectric; and the
# app's BuildConfig.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_R_PACKAGES=com.dalvetix:com.norretor.commons:com.norretor.runtimepermission:com.norretor.wifibooster:net.valvinex.support.ui.rate:net.valvinex.common.latestrelease.simpledialog:net.valvinex.common.latestrelease:net.valvinex.common.internal.consent
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/aar-test-classes" "$T/generated-sources/r"

unpack() { # $1 aar, $2 folder for its classes; prints its res folder and package
  local d="$T/aar-x/$(basename "$1" .aar)"
  unzip -qo "$1" -d "$d"
  [[ -f "$d/classes.jar" ]] && unzip -qo "$d/classes.jar" -d "$2"
  for j in "$d"/libs/*.jar; do [[ -f "$j" ]] && unzip -qo "$j" -d "$2"; done
  if [[ -d "$d/res" ]]; then
    # three things Debian's aapt1 refuses in these AARs
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's#<id name=#<item type="id" name=#g' \
      -e 's#\(<attr name="android:[^"]*"\) format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" \(name="android:\)#<attr \1#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    echo "RES $d/res"
  fi
  echo "PKG $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
}

res_args=(); packages=$APP_R_PACKAGES
for a in "$T"/aar/*.aar; do
  while read -r kind value; do
    case $kind in RES) res_args+=(-S "$value");; PKG) packages="$packages:$value";; esac
  done < <(unpack "$a" "$T/classes")
done
for a in "$T"/aar-test/*.aar; do
  [[ -f "$a" && ! -f "$T/aar/$(basename "$a")" ]] && unpack "$a" "$T/aar-test-classes" > /dev/null
done

assets=(); [[ -d src/main/assets ]] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res_args[@]}" "${assets[@]}" --extra-packages "$packages" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

# The app's BuildConfig, as Android's build makes it (LatestRelease and RateUtil read it by reflection)
version_code=$(sed -n 's/.*android:versionCode="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
version_name=$(sed -n 's/.*android:versionName="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
app_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
cat > "$T/generated-sources/r/${app_package//.//}/BuildConfig.java" <<JAVA
package $app_package;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "$app_package";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = $version_code;
  public static final String VERSION_NAME = "$version_name";
}
JAVA
