// Build-time Android resource step for a plain Maven + Robolectric build. JDK 11+ source launcher:
//   java tools/AndroidResources.java --package .. --manifest .. --res .. --r-java .. --aar-files .. --classes .. ...
//  0. skips everything when no input changed (inputs.stamp)
//  1. unzips every .aar: classes.jar + libs/*.jar -> target/classes (test-scope AARs -> target/test-classes),
//     res/ -> <work>/aar-res/<aar>/res with aapt2-only syntax rewritten for aapt v1 (same fix-ups for app res)
//  2. pins the ids of the hand-written R.java: <work>/public-res/values/public.xml (+ <item type="id"> per R.id)
//  3. runs Debian's aapt (v1) over app res + AAR res -> <work>/resources.ap_; R.java of library packages -> --r-out
//  4. checks aapt's R for the app package against the hand-written R.java (ids + styleable arrays), drops aapt's copy
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * Turns AAR archives and the app's resource folder into input that aapt v1 accepts, runs aapt, and
 * checks that the ids it assigns match a hand-written R.java. main runs the whole pipeline in
 * order. A stamp check may stop it early. AAR extraction then fills resDirs and packages. scanRes
 * and parseGivenR feed the slot and pin computation that writes public.xml. aapt runs with that
 * file first, and its app R is compared with the given one before the library R sources are copied
 * to the output. The stamp is written only after every step succeeds, and static lastLap is the
 * only state shared between calls.
 */
public class AndroidResources {
  public static void main(String[] argv) throws Exception {
    Map<String, String> a = new HashMap<>();
    // Arguments are read as flag/value pairs with the leading "--" stripped, so "--res x" is
    // stored under "res". A repeated flag keeps its last value, and a trailing flag with no value
    // is dropped.
    for (int i = 0; i + 1 < argv.length; i += 2) a.put(argv[i].replaceFirst("^--", ""), argv[i + 1]);
    long t0 = System.currentTimeMillis();
    String pkg = a.get("package");
    // These flags are required: an absent one yields null, and Paths.get throws on it.
    Path work = Paths.get(a.get("work-dir")), appRes = Paths.get(a.get("res"));
    Path rOut = Paths.get(a.get("r-out")), rJava = Paths.get(a.get("r-java"));
    Path extraPublic = a.containsKey("extra-public") ? Paths.get(a.get("extra-public")) : null;
    // With strict=true, R fields that have no resource fail the build instead of only being
    // listed.
    boolean strict = Boolean.parseBoolean(a.getOrDefault("strict", "false"));
    String aapt = a.getOrDefault("aapt", "aapt");

    // ---- 0. up-to-date check (keeps warm builds from re-running aapt and recompiling everything)
    Path stampFile = work.resolve("inputs.stamp"), apk = work.resolve("resources.ap_");
    // The marker lives inside the classes dir, so wiping that dir forces a full rerun even when
    // the stamp still matches.
    Path classesMarker = Paths.get(a.get("classes")).resolve("META-INF/aar-classes.extracted");
    // The stamp includes the full argv, so changing any flag value also invalidates the cached
    // result.
    String stamp = stamp(argv, a);
    if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp) && Files.exists(apk)
        && Files.isDirectory(rOut) && Files.exists(classesMarker)) {
      System.out.println("[android-res] up to date (" + apk + ")");
      return;
    }
    // The old stamp is removed before any work, so a run that fails partway leaves no stamp and
    // the next run cannot mistake itself for up to date.
    Files.deleteIfExists(stampFile);

    // ---- 1. AARs: classes.jar (+ libs/*.jar) -> classes dir, res/ -> <work>/aar-res/<aar>/ with aapt v1 fixes
    Path aarRes = work.resolve("aar-res");
    // aar-res is rebuilt from scratch so that resources of an AAR removed from the input dir do
    // not linger.
    deleteTree(aarRes);
    List<String> resDirs = new ArrayList<>();
    TreeSet<String> packages = new TreeSet<>();
    // listAars returns the archives sorted by path, so resDirs and the -S order given to aapt are
    // deterministic.
    for (Path aar : listAars(Paths.get(a.get("aar-files")))) {
      String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
      try (ZipFile z = new ZipFile(aar.toFile())) {
        for (ZipEntry e : Collections.list(z.entries())) {
          String n = e.getName();
          if (e.isDirectory()) continue;
          // All jars unpack into the same classes dir with REPLACE_EXISTING, so a class present in
          // two archives ends up as the copy from the later archive.
          if (n.equals("classes.jar") || n.matches("libs/[^/]+\\.jar")) unzipNested(z, e, Paths.get(a.get("classes")));
          else if (n.equals("AndroidManifest.xml")) {
            // The package is taken by regex from the raw manifest text, using the first
            // package="..." attribute found.
            Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(new String(z.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
            ZipEntry rTxt = z.getEntry("R.txt");   // R.txt lists the symbols of the library's R class; empty = no R class needed
            // If R.txt is absent, the AAR needs an R class only when it has some file under res/;
            // if R.txt is present, only when it is non-empty.
            boolean needsR = rTxt == null ? z.stream().anyMatch(x -> x.getName().startsWith("res/") && !x.isDirectory()) : rTxt.getSize() > 0;
            // The app's own package is skipped because its R comes from the hand-written file; the
            // TreeSet merges duplicates and keeps the names sorted.
            if (m.find() && !m.group(1).equals(pkg) && needsR) packages.add(m.group(1));
          } else if (n.startsWith("res/")) {
            Path t = aarRes.resolve(name).resolve(n);
            Files.createDirectories(t.getParent());
            byte[] b = z.getInputStream(e).readAllBytes();
            // The entry's parent folder name, such as "values-v21" or "layout", selects which
            // fix-up fixXml applies; non-XML files are written unchanged.
            if (n.endsWith(".xml")) b = fixXml(t.getParent().getFileName().toString(), new String(b, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            Files.write(t, b);
          }
        }
      }
      // Only AARs that actually produced a res folder become -S inputs.
      if (Files.isDirectory(aarRes.resolve(name).resolve("res"))) resDirs.add(aarRes.resolve(name).resolve("res").toString());
    }
    // Test-scope archives contribute jars only, written to test-classes; that flag must then be
    // given too, or Paths.get fails.
    if (a.containsKey("test-aar-files"))   // test-scope AARs (androidx.test:monitor, espresso-idling-resource): classes only
      for (Path aar : listAars(Paths.get(a.get("test-aar-files"))))
        try (ZipFile z = new ZipFile(aar.toFile())) {
          for (ZipEntry e : Collections.list(z.entries()))
            if (e.getName().equals("classes.jar") || e.getName().matches("libs/[^/]+\\.jar")) unzipNested(z, e, Paths.get(a.get("test-classes")));
        }

    Files.createDirectories(classesMarker.getParent());
    // The marker is written only after every archive has been extracted.
    Files.writeString(classesMarker, "");
    lap("aar extraction", t0);
    // ---- 2. public.xml from the hand-written R.java
    // aapt v1 aborts ("First type is not attr!") unless type slot 0x01 holds attr or nothing. The given R has
    // attr at 0x04, so EVERY type gets a <public> pin (slot 0x01 stays empty); a type whose given id is 0x01
    // (anim) is moved to a free slot, keeping its entry indices.
    Map<String, Set<String>> appDefined = scanRes(appRes);       // type -> resource names defined in app res
    // A TreeMap, so types are later visited alphabetically; names from the app and all AARs are
    // merged per type.
    Map<String, Set<String>> allDefined = new TreeMap<>();
    for (String d : resDirs) scanRes(Paths.get(d)).forEach((t, n) -> allDefined.computeIfAbsent(t, k -> new TreeSet<>()).addAll(n));
    appDefined.forEach((t, n) -> allDefined.computeIfAbsent(t, k -> new TreeSet<>()).addAll(n));
    // Styleables are not table types, so they get no type slot and no pins.
    allDefined.remove("styleable");
    Map<String, Map<String, Long>> given = parseGivenR(rJava);   // type -> field -> id
    List<String[]> extra = new ArrayList<>();                     // type, name, id: literal ids absent from R.java
    if (extraPublic != null && Files.exists(extraPublic)) {
      Matcher m = Pattern.compile("<public\\s+type=\"(\\w+)\"\\s+name=\"([^\"]+)\"\\s+id=\"(0x[0-9a-fA-F]+)\"").matcher(Files.readString(extraPublic));
      while (m.find()) extra.add(new String[] {m.group(1), m.group(2), m.group(3)});
    }
    // Each type's slot is bits 16 to 23 of its first field's id in field-name order, e.g.
    // 0x7f040012 gives 0x04; the other fields of that type are assumed to share it.
    Map<String, Integer> slot = new TreeMap<>();
    for (var te : given.entrySet())
      if (!te.getKey().equals("styleable") && !te.getValue().isEmpty())
        slot.put(te.getKey(), (int) ((te.getValue().values().iterator().next() >> 16) & 0xff));
    // extra-public ids only supply a slot for types that R.java does not already place.
    for (String[] x : extra) slot.putIfAbsent(x[0], (int) ((Long.decode(x[2]) >> 16) & 0xff));
    Set<String> relocated = new TreeSet<>();
    // Types sitting at slot 0x01 are dropped here and recorded, so the loop below assigns them a
    // new slot.
    slot.entrySet().removeIf(en -> { if (en.getValue() == 1) { relocated.add(en.getKey()); return true; } return false; });
    Set<Integer> usedSlots = new HashSet<>(slot.values());
    // Marking 0x01 as used keeps the free-slot search from ever choosing it.
    usedSlots.add(1);
    List<String> order = List.of("anim", "animator", "array", "attr", "bool", "color", "dimen", "drawable", "font", "fraction",
        "id", "integer", "interpolator", "layout", "menu", "mipmap", "navigation", "plurals", "raw", "string", "style", "transition", "xml");
    List<String> rest = new ArrayList<>(allDefined.keySet());
    // Sort order: listed types first in list order, then unlisted types alphabetically, then
    // relocated types last. For example, with used slots {1,4,5}, an unplaced bool gets 0x02,
    // drawable gets 0x03, and a relocated anim gets 0x06.
    rest.sort(Comparator.comparing((String t) -> relocated.contains(t) ? 2 : order.contains(t) ? 0 : 1)
        .thenComparing(t -> order.indexOf(t)).thenComparing(t -> t));
    for (String t : rest)                         // remaining types: next free slot (never 0x01)
      if (!slot.containsKey(t)) { int s = 2; while (usedSlots.contains(s)) s++; slot.put(t, s); usedSlots.add(s); }

    // public.xml is assembled in memory and written only after every type has been processed.
    StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- generated from ")
        .append(rJava.getFileName()).append(" by tools/AndroidResources.java -->\n<resources>\n");
    List<String> missing = new ArrayList<>();
    // usedIds detects two different names pinned to one id; pinnedNames skips a name pinned twice
    // for the same type.
    Map<Long, String> usedIds = new HashMap<>();
    Set<String> pinnedNames = new HashSet<>();
    int pinned = 0;
    for (String type : allDefined.keySet()) {
      // Never null: every key of allDefined was either placed above or given a slot by the loop
      // before.
      int typeId = slot.get(type);
      Map<String, String> byField = new HashMap<>();
      // Maps an R field name back to an app resource name, e.g. "Theme_App" to "Theme.App"; only
      // app-defined resources take part, so AAR-only resources are not pinned from R.java.
      for (String n : appDefined.getOrDefault(type, Set.of())) byField.put(fieldName(n), n);
      List<long[]> pins = new ArrayList<>();
      List<String> pinNames = new ArrayList<>();
      for (var fe : new TreeMap<>(given.getOrDefault(type, Map.of())).entrySet()) {
        // For ids, the field name itself is pinned, because the <item type="id"> line emitted
        // below declares the id anyway.
        String name = type.equals("id") ? fe.getKey() : byField.get(fe.getKey());
        if (name == null) { missing.add(type + "/" + fe.getKey()); continue; }
        // The id combines package 0x7f, this type's possibly relocated slot, and the given entry
        // index. A relocated anim field 0x7f010003 with anim at slot 0x06 becomes 0x7f060003.
        pins.add(new long[] {0x7f000000L | ((long) typeId << 16) | (fe.getValue() & 0xffff)});
        pinNames.add(name);
      }
      for (String[] x : extra)
        if (x[0].equals(type)) {
          // extra-public ids are pinned exactly as written, without re-slotting, and only if some
          // res dir defines the name.
          if (!allDefined.get(type).contains(x[1])) { missing.add(type + "/" + x[1] + " (extra-public)"); continue; }
          pins.add(new long[] {Long.decode(x[2])}); pinNames.add(x[1]);
        }
      // A type with nothing to pin still gets one pin on the lowest entry index R.java does not
      // use; e.g. taken indices {0,1,3} give index 2.
      if (pins.isEmpty()) {                         // anchor: pin one existing resource so the type keeps its slot
        Set<Integer> taken = given.getOrDefault(type, Map.of()).values().stream().map(v -> (int) (v & 0xffff)).collect(Collectors.toSet());
        int idx = 0; while (taken.contains(idx)) idx++;
        pins.add(new long[] {0x7f000000L | ((long) typeId << 16) | idx});
        // The anchor is the alphabetically first name of the type, since allDefined holds
        // TreeSets.
        pinNames.add(allDefined.get(type).iterator().next());
      }
      for (int i = 0; i < pins.size(); i++) {
        String name = pinNames.get(i);
        // A name pinned twice, for instance from R.java and from extra-public, keeps its first id,
        // and the later one is skipped.
        if (!pinnedNames.add(type + "/" + name)) continue;
        String prev = usedIds.put(pins.get(i)[0], type + "/" + name);
        // Two different names on one id would make aapt's output unpredictable, so the build stops
        // here.
        if (prev != null) throw new IllegalStateException("id 0x" + Long.toHexString(pins.get(i)[0]) + " used twice: " + prev + ", " + type + "/" + name);
        // aapt v1 needs ids declared as resources before <public> can pin them.
        if (type.equals("id")) pub.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
        pub.append("  <public type=\"").append(type).append("\" name=\"").append(name)
           .append("\" id=\"0x").append(Long.toHexString(pins.get(i)[0])).append("\"/>\n");
        pinned++;
      }
    }
    // R types that have no resource at all yet (the type is absent from the table)
    for (String t : given.keySet()) if (!allDefined.containsKey(t) && !t.equals("styleable")) 
      given.get(t).keySet().forEach(f -> missing.add(t + "/" + f));
    pub.append("</resources>\n");
    Path pubRes = work.resolve("public-res");
    // public-res is recreated so that a stale public.xml from an earlier run cannot remain.
    deleteTree(pubRes);
    Files.createDirectories(pubRes.resolve("values"));
    Files.writeString(pubRes.resolve("values/public.xml"), pub.toString());
    System.out.println("[android-res] pinned " + pinned + " ids (" + slot.size() + " types); "
        + missing.size() + " R fields have no resource in " + appRes + " yet");
    // A relocated type absent from every res dir has no slot, and its new id prints as 0x0.
    if (!relocated.isEmpty())
      System.out.println("[android-res] NOTE: type(s) " + relocated + " have type id 0x01 in " + rJava.getFileName()
          + "; aapt v1 only allows attr there, so they get type id(s) " + relocated.stream().map(t -> "0x" + Integer.toHexString(slot.getOrDefault(t, 0))).collect(Collectors.toList()));
    if (!missing.isEmpty()) {
      System.out.println("[android-res]   missing (first 20): " + missing.subList(0, Math.min(20, missing.size())));
      if (strict) throw new IllegalStateException("strict: resources missing for " + missing.size() + " R fields");
    }

    lap("public.xml", t0);
    // ---- 3. aapt
    Path appResFixed = work.resolve("app-res");     // app res with the same aapt v1 fix-ups as the AARs
    deleteTree(appResFixed);
    // With fix-app-res=false, aapt reads the app res folder unchanged; the copy dir stays deleted.
    if (Files.isDirectory(appRes) && !a.getOrDefault("fix-app-res", "true").equals("false")) {
      try (Stream<Path> s = Files.walk(appRes)) {
        for (Path f : (Iterable<Path>) s::iterator) {
          Path t = appResFixed.resolve(appRes.relativize(f).toString());
          if (Files.isDirectory(f)) { Files.createDirectories(t); continue; }
          // Dot-files are skipped, but dot-directories are still created in the copy.
          if (f.getFileName().toString().startsWith(".")) continue;
          // As with AARs, the file's parent folder name chooses which fixXml rewrite applies.
          if (f.toString().endsWith(".xml")) Files.writeString(t, fixXml(f.getParent().getFileName().toString(), Files.readString(f)));
          else Files.copy(f, t);
        }
      }
    } else appResFixed = appRes;
    Path gen = work.resolve("r-gen");
    deleteTree(gen);
    Files.createDirectories(gen);
    // -m writes R sources under package directories in -J, -F writes the packaged resource table,
    // and --auto-add-overlay lets later -S folders add resources instead of only overriding them.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
        "-M", a.get("manifest"), "-I", a.get("framework"), "-J", gen.toString(),
        "-F", work.resolve("resources.ap_").toString()));
    // r-packages is a colon-separated list added to the library packages, so those packages also
    // get R classes.
    if (a.containsKey("r-packages")) packages.addAll(List.of(a.get("r-packages").split(":")));   // stand-ins' R classes
    if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
    Path assets = a.containsKey("assets") ? Paths.get(a.get("assets")) : null;
    if (assets != null && Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    // first -S = base package (only the generated public.xml), then the app (wins over libraries), then AARs
    cmd.add("-S"); cmd.add(pubRes.toString());
    // The app folder is passed only if it exists, since the app may have no resources.
    if (Files.isDirectory(appResFixed)) { cmd.add("-S"); cmd.add(appResFixed.toString()); }
    for (String d : resDirs) { cmd.add("-S"); cmd.add(d); }
    // The exact command is saved so a failure can be reproduced by hand; the error message points
    // to this file.
    Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    // stderr is merged and the output is read fully before waitFor, so aapt cannot stall on a full
    // pipe.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    // Output containing "error" is shown even when aapt exits with 0, but only a non-zero exit
    // code fails the build.
    if (rc != 0 || out.contains("error")) {
      System.out.println(out);
      if (rc != 0) throw new IllegalStateException("aapt failed (rc=" + rc + "), command in " + work.resolve("aapt-command.txt"));
    }

    lap("aapt", t0);
    // ---- 4. compare aapt's app R with the hand-written one, keep only library R classes
    Path appR = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Map<String, Map<String, Long>> aaptR = parseAaptR(appR);
    List<String> mismatch = new ArrayList<>();
    for (var te : given.entrySet())
      for (var fe : te.getValue().entrySet()) {
        // Relocated types differ in their type byte on purpose, so their ids are not compared.
        if (relocated.contains(te.getKey())) continue;
        Long v = aaptR.getOrDefault(te.getKey(), Map.of()).get(fe.getKey());
        // Fields that aapt did not emit (v is null) are not counted as mismatches; they were
        // already reported as missing.
        if (v != null && !v.equals(fe.getValue()))
          mismatch.add(te.getKey() + "." + fe.getKey() + " given=" + fmt(te.getKey(), fe.getValue()) + " aapt=" + fmt(te.getKey(), v));
      }
    // Given arrays resolve R.attr.x through the given attr ids, and android.R.attr entries become
    // null.
    Map<String, List<Long>> givenArrays = parseGivenStyleables(rJava, given.getOrDefault("attr", Map.of()));
    Map<String, List<Long>> aaptArrays = parseAaptStyleables(appR);
    for (var e : givenArrays.entrySet()) {
      List<Long> v = aaptArrays.get(e.getKey());
      // List.equals compares the arrays element by element, so a different order also counts as a
      // mismatch.
      if (v != null && !v.equals(e.getValue())) mismatch.add("styleable." + e.getKey() + " given=" + e.getValue() + " aapt=" + v);
    }
    if (!mismatch.isEmpty()) {
      mismatch.forEach(s -> System.out.println("[android-res] MISMATCH " + s));
      throw new IllegalStateException(mismatch.size() + " ids differ between " + rJava + " and aapt's R");
    }
    // Only library R classes may reach the output, or the app's R would be defined twice.
    Files.delete(appR);   // the hand-written R.java in src/main/java is the app's R
    deleteTree(rOut);
    // Comments are stripped from the generated sources before they are copied out.
    copyTree(gen, rOut, true);
    // Written last, so only a fully successful run can be skipped next time.
    Files.writeString(stampFile, stamp);
    System.out.println("[android-res] aapt OK: " + resDirs.size() + " AAR res dirs, R for " + packages.size()
        + " library packages, " + (System.currentTimeMillis() - t0) + " ms");
  }

  /** names, sizes and mtimes of every input */
  static String stamp(String[] argv, Map<String, String> a) throws IOException {
    // argv comes first, so any change to a flag also changes the stamp.
    StringBuilder sb = new StringBuilder(String.join(" ", argv)).append('\n');
    // Each listed input is walked as a file or directory tree; absent flags and missing paths add
    // nothing.
    for (String k : List.of("res", "assets", "aar-files", "test-aar-files", "manifest", "r-java", "extra-public", "framework", "self")) {
      if (!a.containsKey(k)) continue;
      Path p = Paths.get(a.get(k));
      if (!Files.exists(p)) continue;
      try (Stream<Path> s = Files.walk(p)) {
        for (Path f : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()))
          sb.append(f).append(' ').append(Files.size(f)).append(k.contains("aar") ? "" : " " + Files.getLastModifiedTime(f).toMillis()).append('\n');
      }
    }
    return sb.toString();
  }

  /**
   * lastLap stays 0 until the first lap, so the first timing is measured from t0.
   */
  static long lastLap;
  static void lap(String what, long t0) {
    long now = System.currentTimeMillis();
    // Timings print only when the JVM runs with -Dandroid.res.timing=true, but lastLap is updated
    // on every call.
    if (Boolean.getBoolean("android.res.timing")) System.out.println("[android-res]   " + what + ": " + (now - (lastLap == 0 ? t0 : lastLap)) + " ms");
    lastLap = now;
  }

  /**
   * Styleable fields are indices, so they print in decimal; everything else prints as a hex id.
   */
  static String fmt(String type, long v) { return type.equals("styleable") ? Long.toString(v) : "0x" + Long.toHexString(v); }

  /** aapt2 writes resource names with '.', R fields use '_' */
  static String fieldName(String resName) { return resName.replace('.', '_').replace('-', '_'); }

  // ------------------------------------------------------------------ AAR res copy + aapt v1 fixes
  static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
  /**
   * Matches an attr element for an android: name with a format before or after the name. <attr
   * name="android:textSize" format="dimension"/> becomes <attr name="android:textSize"/>, because
   * both format groups are dropped and the closing "/>" stays.
   */
  static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("<attr(\\s+format=\"[^\"]*\")?\\s+name=\"(android:[^\"]+)\"(\\s+format=\"[^\"]*\")?");

  static String fixXml(String dir, String x) {
    if (dir.startsWith("values")) {
      // Both <id name="x"/> and <id name="x"></id> become <item type="id" name="x"/>.
      x = ID_TAG.matcher(x).replaceAll("<item type=\"id\" name=\"$1\"/>");        // <id name=../> is aapt2-only
      x = ANDROID_ATTR_FORMAT.matcher(x).replaceAll("<attr name=\"$2\"");         // format re-declared on android:attr
    } else {
      // Only references that start an attribute value right after a double quote are rewritten,
      // e.g. "@id/foo" becomes "@+id/foo".
      x = x.replace("\"@id/", "\"@+id/");                                        // aapt v1: no forward @id refs
    }
    return x;
  }

  static List<Path> listAars(Path dir) throws IOException {
    // A missing directory yields no archives instead of an error.
    if (!Files.isDirectory(dir)) return List.of();
    try (Stream<Path> s = Files.list(dir)) { return s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
  }

  /** unzip a jar stored inside the aar into dir (without manifest/signature files) */
  static void unzipNested(ZipFile aar, ZipEntry jar, Path dir) throws IOException {
    try (ZipInputStream in = new ZipInputStream(aar.getInputStream(jar))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        String n = e.getName();
        // Directories, the jar manifest, signature files and module-info.class are not extracted.
        if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)") || n.equals("module-info.class")) continue;
        Path t = dir.resolve(e.getName()).normalize();
        // Entries whose normalized path falls outside dir, such as "../x", are skipped.
        if (!t.startsWith(dir)) continue;
        Files.createDirectories(t.getParent());
        // Copies the bytes of the current entry from the stream, replacing any file already at
        // that path.
        Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  // ------------------------------------------------------------------ app res scan
  static Map<String, Set<String>> scanRes(Path res) throws Exception {
    // Maps resource type to names; a missing res dir gives an empty map.
    Map<String, Set<String>> out = new HashMap<>();
    if (!Files.isDirectory(res)) return out;
    var dbf = DocumentBuilderFactory.newInstance();
    // Collects ids declared inline in any XML file, including names that contain dots.
    Pattern plusId = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
    try (Stream<Path> dirs = Files.list(res)) {
      for (Path d : (Iterable<Path>) dirs::iterator) {
        if (!Files.isDirectory(d)) continue;
        // The type is the folder name before its first '-', e.g. "drawable-hdpi" gives drawable
        // and "values-v21" gives values.
        String type = d.getFileName().toString().split("-")[0];
        try (Stream<Path> files = Files.list(d)) {
          for (Path f : (Iterable<Path>) files::iterator) {
            String fn = f.getFileName().toString();
            if (fn.startsWith(".")) continue;
            if (fn.endsWith(".xml")) {
              Matcher m = plusId.matcher(Files.readString(f));
              while (m.find()) out.computeIfAbsent("id", k -> new HashSet<>()).add(m.group(1));
            }
            // File resources are named up to the first dot, e.g. "ic_launcher.9.png" gives
            // ic_launcher.
            if (!type.equals("values")) { out.computeIfAbsent(type, k -> new HashSet<>()).add(fn.substring(0, fn.indexOf('.') < 0 ? fn.length() : fn.indexOf('.'))); continue; }
            // Only direct children of the values root are read; nested elements are not treated as
            // resources.
            Element root = dbf.newDocumentBuilder().parse(f.toFile()).getDocumentElement();
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
              if (!(n instanceof Element e) || !e.hasAttribute("name")) continue;
              String tag = e.getTagName(), name = e.getAttribute("name");
              String t = switch (tag) {
                case "item" -> e.getAttribute("type");
                case "string-array", "integer-array", "array" -> "array";
                case "declare-styleable" -> "styleable";
                // These tags declare no resource of their own, so they are not recorded.
                case "public", "java-symbol", "add-resource", "skip", "eat-comment" -> null;
                default -> tag;
              };
              // An <item> without a type attribute yields an empty type and is skipped.
              if (t != null && !t.isEmpty()) out.computeIfAbsent(t, k -> new HashSet<>()).add(name);
              if (tag.equals("declare-styleable")) {
                // getElementsByTagName searches all depths; attrs in the android: namespace are
                // skipped because they belong to the framework.
                NodeList attrs = e.getElementsByTagName("attr");
                for (int i = 0; i < attrs.getLength(); i++) {
                  String an = ((Element) attrs.item(i)).getAttribute("name");
                  if (!an.startsWith("android:")) out.computeIfAbsent("attr", k -> new HashSet<>()).add(an);
                }
              }
            }
          }
        }
      }
    }
    return out;
  }

  // ------------------------------------------------------------------ R.java parsing
  static final Pattern CLASS = Pattern.compile("\\bclass\\s+(\\w+)");
  /**
   * Matches only scalar int fields with a literal value, so int[] fields and fields that reference
   * others are ignored.
   */
  static final Pattern INT_FIELD = Pattern.compile("static\\s+final\\s+int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");

  /** type -> field -> value, for the hand-written R.java (decimal or hex literals) */
  static Map<String, Map<String, Long>> parseGivenR(Path f) throws IOException { return parseIntFields(f); }
  /**
   * Uses the same line parser as parseGivenR, so both R files yield maps of the same shape.
   */
  static Map<String, Map<String, Long>> parseAaptR(Path f) throws IOException { return parseIntFields(f); }

  static Map<String, Map<String, Long>> parseIntFields(Path f) throws IOException {
    Map<String, Map<String, Long>> out = new TreeMap<>();
    String type = null;
    for (String line : Files.readAllLines(f)) {
      Matcher c = CLASS.matcher(line);
      // Each class line other than R sets the current type, so fields before the first nested
      // class are ignored.
      if (c.find() && !c.group(1).equals("R")) type = c.group(1);
      Matcher m = INT_FIELD.matcher(line);
      // At most one field is read per line, and a later duplicate name within a type overwrites
      // the earlier value.
      if (type != null && m.find()) out.computeIfAbsent(type, k -> new TreeMap<>()).put(m.group(1), Long.decode(m.group(2)));
    }
    return out;
  }

  /** styleable arrays of the hand-written R: `X = new int[]{ R.attr.a, 0x7f04.., ... };` */
  static Map<String, List<Long>> parseGivenStyleables(Path f, Map<String, Long> attrs) throws IOException {
    String s = Files.readString(f);
    Map<String, List<Long>> out = new TreeMap<>();
    // The array body runs up to the first '}', so each array must end with a closing brace.
    Matcher m = Pattern.compile("(\\w+)\\s*=\\s*new\\s+int\\s*\\[\\s*\\]\\s*\\{([^}]*)\\}").matcher(s);
    // Entries are trimmed and empty ones dropped. R.attr.x is looked up in the given attr ids
    // (null if unknown), android.R.attr entries become null, and anything else is decoded as a
    // decimal or hex literal.
    while (m.find()) out.put(m.group(1), Arrays.stream(m.group(2).split(",")).map(String::trim).filter(x -> !x.isEmpty())
        .map(x -> x.startsWith("R.attr.") ? attrs.get(x.substring(7)) : x.startsWith("android.R.attr.") ? null : Long.decode(x))
        .collect(Collectors.toList()));
    return out;
  }

  /** styleable arrays of aapt's R: `public static final int[] X = { 0x7f04..., ... };` */
  static Map<String, List<Long>> parseAaptStyleables(Path f) throws IOException {
    String s = Files.readString(f);
    Map<String, List<Long>> out = new TreeMap<>();
    // Matches every int[] initializer in aapt's R, and each element is decoded as a number.
    Matcher m = Pattern.compile("int\\[\\]\\s+(\\w+)\\s*=\\s*\\{([^}]*)\\}").matcher(s);
    while (m.find()) out.put(m.group(1), Arrays.stream(m.group(2).split(",")).map(String::trim).filter(x -> !x.isEmpty())
        .map(Long::decode).collect(Collectors.toList()));
    return out;
  }

  // ------------------------------------------------------------------ files
  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    // Reverse path order deletes children before their parents, so every directory is empty when
    // it is deleted.
    try (Stream<Path> s = Files.walk(p)) { for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x); }
  }

  /** copy tree; for .java files drop javadoc comments (aapt v1 emits megabytes of them) */
  static void copyTree(Path src, Path dst, boolean stripComments) throws IOException {
    try (Stream<Path> s = Files.walk(src)) {
      for (Path f : (Iterable<Path>) s::iterator) {
        // The relative path is converted to a string before resolving, so src and dst may lie on
        // different file systems.
        Path t = dst.resolve(src.relativize(f).toString());
        if (Files.isDirectory(f)) { Files.createDirectories(t); continue; }
        if (stripComments && f.toString().endsWith(".java"))
          Files.writeString(t, Files.readString(f).replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("(?m)^\\s*\\n", ""));
        else Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }
}
