#!/bin/bash
# Called by exec-maven-plugin in generate-sources:  aapt.sh <basedir> <build-dir>
# Expects maven-dependency-plugin copy-dependencies to have put every AAR into <build-dir>/aars/{main,test}/*.aar
#  0. explodes them into target/aars/exploded and sanitizes their res/ for aapt v1 (see sanitize_res)
#  1. unzips each AAR's classes.jar + libs/*.jar into target/classes (main) or target/test-classes (test-only AARs)
#  2. runs Debian's aapt (v1) over app res + every AAR res: R.java for the app packages and every AAR package,
#     plus a binary resource apk (target/resources.ap_) for Robolectric; links against framework-res.apk (API 29)
#  3. writes com/android/tools/test_config.properties for Robolectric onto the test class path
set -euo pipefail
BASE=$1
TARGET=$2
APP_PKG=com.velrifen.storyslabandroid
APP_EXTRA_PKGS=com.velrifen.helper:com.drarara.hillyard
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MANIFEST=$BASE/src/main/AndroidManifest.xml
GEN=$TARGET/generated-sources/r

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p "$TARGET/classes" "$TARGET/test-classes" "$GEN"

# aapt2-era AAR resources -> acceptable to aapt v1 (in place, idempotent)
sanitize_res() {
  # <attr name="android:x" format="..."/> in a declare-styleable: aapt v1 says 'Attribute "android:x" has already been defined'
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e 's{(<attr\b[^>]*>)}{my $t=$1; $t=~s/\s+format="[^"]*"//g if $t=~/name="android:/; $t}ge'
  # <id name="x"/> shorthand: aapt v1 says "Found tag id where item is expected"
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's{<id\s+name=}{<item type="id" name=}g'
  # <dimen>30%</dimen> (aapt2 allows fractions in dimen): aapt v1 "Fraction types not allowed"
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's{<dimen name="([^"]+)">(-?[0-9.]+%p?)</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g'
  # configurations for API 30+ (e.g. values-v31 with @android:color/system_*) cannot link against the API 29
  # framework-res: drop them; Robolectric (sdk 35) then uses the default configuration
  find "$1" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
  # aapt2 <macro name="n">v</macro> (material >= 1.9): inline every @macro/n, drop the definitions
  if grep -rqs '<macro ' "$1"; then perl -e '
    use File::Find; my $r=shift; my (%m,@f);
    find(sub{ push @f,$File::Find::name if /\.xml$/ }, $r);
    for my $f (grep { m{/values[^/]*/} } @f) { local $/; open my $h,"<",$f; my $t=<$h>; close $h;
      while ($t =~ m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}sg) { $m{$1}=$2 }
      if ($t =~ s{[ \t]*<macro\s+name="[^"]+"\s*>.*?</macro>\s*\n?}{}sg) { open $h,">",$f; print $h $t; close $h } }
    for my $f (@f) { local $/; open my $h,"<",$f; my $t=<$h>; close $h;
      next unless $t =~ s{\@macro/([A-Za-z0-9_.]+)}{exists $m{$1} ? $m{$1} : "\@macro/$1"}ge;
      open $h,">",$f; print $h $t; close $h }' "$1"; fi
  # forward references @id/x in layouts (aapt2 accepts, aapt v1: "No resource found that matches the given name")
  find "$1" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's{="\@id/}{="\@+id/}g'
}

# --- 1. AAR classes onto the class path -----------------------------------------------------------
unpack_classes() { # <aar-dir> <dest>
  local jar
  for jar in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$jar" ] || continue
    # keeps META-INF/*.kotlin_module (kotlinc needs them for top-level/extension functions)
    unzip -qo "$jar" -d "$2"
  done
  rm -rf "$2/META-INF/MANIFEST.MF" "$2/module-info.class" "$2/META-INF/versions"
}
shopt -s nullglob
EXP=$TARGET/aars/exploded
rm -rf "$EXP"; mkdir -p "$EXP/main" "$EXP/test"
for scope in main test; do
  for aar in "$TARGET"/aars/$scope/*.aar; do
    d=$EXP/$scope/$(basename "$aar" .aar)
    mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    if [ -d "$d/res" ]; then sanitize_res "$d/res"; fi
  done
done
for d in "$EXP"/main/*/; do unpack_classes "$d" "$TARGET/classes"; done
for d in "$EXP"/test/*/; do unpack_classes "$d" "$TARGET/test-classes"; done

# --- 2. aapt ---------------------------------------------------------------------------------------
# app res is copied to target/res-app and sanitized too (forward @id refs are common in app layouts)
rm -rf "$TARGET/res-app"; cp -r "$BASE/src/main/res" "$TARGET/res-app"; sanitize_res "$TARGET/res-app"
RES=(-S "$TARGET/res-app")
# the PDF kit stand-in carries its own attr/styleable/style resources
[ -d "$BASE/stubs/pspdfkit/res" ] && RES+=(-S "$BASE/stubs/pspdfkit/res")
PKGS=$APP_EXTRA_PKGS
for d in "$EXP"/main/*/; do
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "${d%/}/res")
  fi
  # an R class for every library package (library bytecode references <pkg>.R$xxx)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && case ":$PKGS:" in *":$pkg:"*) ;; *) PKGS="$PKGS:$pkg";; esac
done
rm -rf "$GEN"; mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${RES[@]}" -I "$FRAMEWORK" \
  -J "$GEN" --extra-packages "$PKGS" \
  -F "$TARGET/resources.ap_"

# --- 3. Robolectric build-system config (binary resources) ----------------------------------------
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$TARGET/resources.ap_
android_merged_manifest=$MANIFEST
android_custom_package=$APP_PKG
EOF
echo "aapt: R for $APP_PKG:$PKGS ; apk $TARGET/resources.ap_"
