/*
 * On first open, the delegate creates the eight entity tables with their indices and foreign keys,
 * and records IDENTITY_HASH in room_master_table. Every later open turns on foreign-key
 * enforcement and starts invalidation tracking. Schema validation reads each table back from
 * SQLite, compares it with the expected shape, and stops at the first table that differs. The same
 * eight table names recur in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables, so adding or renaming a table means changing all
 * five. The single DAO is built lazily on first use and then shared by every caller of this
 * database instance.
 */
package dev.fenvano.android.data;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

/**
 * Room-backed implementation of AppDatabase, in the shape Room's processor generates (no annotation
 * processor runs). Room.databaseBuilder finds it by name. Tables, indices and foreign keys follow
 * the entities; version 3 is the one MIGRATION_1_2 and MIGRATION_2_3 lead to.
 */
@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class AppDatabase_Impl extends AppDatabase {
  // Stored in room_master_table and checked on every open.
  private static final String IDENTITY_HASH = "fenvano-app-database-v3";

  // Written at most once, inside workoutDao's lock. volatile lets the unlocked first check see a
  // DAO that another thread has fully built and published.
  private volatile WorkoutDao _workoutDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // Schema version 3. IDENTITY_HASH is given both as the current and as the legacy identity hash
    // that Room compares with the hash stored in room_master_table.
    return new RoomOpenDelegate(3, IDENTITY_HASH, IDENTITY_HASH) {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // IF NOT EXISTS on every statement leaves tables and indices that already exist untouched.
        // The unique index on name rejects a second exercise with the same name, and that insert
        // fails with a constraint error.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `exercises` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `loadMode` TEXT NOT NULL, `active` INTEGER NOT NULL, `displayOrder` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_exercises_name` ON `exercises` (`name`)");
        // Once onOpen has turned foreign keys on, deleting an exercise also deletes its plan items
        // through ON DELETE CASCADE. cardioMinutesMin and cardioMinutesMax are the only nullable
        // columns here.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `plan_items` (`id` TEXT NOT NULL, `day` INTEGER NOT NULL, `exerciseId` TEXT NOT NULL, `position` INTEGER NOT NULL, `sets` INTEGER NOT NULL, `repMin` INTEGER NOT NULL, `repMax` INTEGER NOT NULL, `cardioMinutesMin` INTEGER, `cardioMinutesMax` INTEGER, `optional` INTEGER NOT NULL, `progressionEnabled` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`exerciseId`) REFERENCES `exercises`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_plan_items_day` ON `plan_items` (`day`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_plan_items_exerciseId` ON `plan_items` (`exerciseId`)");
        // Keyed by day itself, so each day has at most one sync row.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `plan_sync` (`day` INTEGER NOT NULL, `serverId` TEXT NOT NULL, `revision` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, PRIMARY KEY(`day`))");
        // workouts declares no foreign keys. completedAt is its only nullable column.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `workouts` (`id` TEXT NOT NULL, `planDay` INTEGER NOT NULL, `startedAt` TEXT NOT NULL, `completedAt` TEXT, `notes` TEXT NOT NULL, `needsSync` INTEGER NOT NULL, `currentPosition` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Unlike set_entries and cardio_entries, this table has no foreign keys. SQLite can use
        // its composite index for lookups by workoutId alone or by workoutId and position
        // together.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `workout_items` (`id` TEXT NOT NULL, `workoutId` TEXT NOT NULL, `sourcePlanItemId` TEXT, `day` INTEGER NOT NULL, `exerciseId` TEXT NOT NULL, `position` INTEGER NOT NULL, `sets` INTEGER NOT NULL, `repMin` INTEGER NOT NULL, `repMax` INTEGER NOT NULL, `cardioMinutesMin` INTEGER, `cardioMinutesMax` INTEGER, `optional` INTEGER NOT NULL, `progressionEnabled` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_workout_items_workoutId_position` ON `workout_items` (`workoutId`, `position`)");
        // Three delete rules meet here. Removing a workout removes its sets. An exercise with
        // logged sets cannot be deleted (RESTRICT). Removing a workout item keeps the set but
        // clears its workoutItemId. Because plan_items cascades from exercises, deleting an
        // exercise that has both plan items and logged sets fails as a whole.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `set_entries` (`id` TEXT NOT NULL, `workoutId` TEXT NOT NULL, `exerciseId` TEXT NOT NULL, `setNumber` INTEGER NOT NULL, `reps` INTEGER NOT NULL, `weight` REAL, `setting` TEXT NOT NULL, `completedAt` TEXT NOT NULL, `workoutItemId` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`workoutId`) REFERENCES `workouts`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`exerciseId`) REFERENCES `exercises`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`workoutItemId`) REFERENCES `workout_items`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_set_entries_workoutId` ON `set_entries` (`workoutId`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_set_entries_exerciseId` ON `set_entries` (`exerciseId`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_set_entries_workoutItemId` ON `set_entries` (`workoutItemId`)");
        // The exercise key uses NO ACTION, which SQLite checks at the end of the statement,
        // whereas RESTRICT in set_entries fails at once. workoutItemId exists here only as a
        // column, with no foreign key and no index.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `cardio_entries` (`id` TEXT NOT NULL, `workoutId` TEXT NOT NULL, `exerciseId` TEXT NOT NULL, `minutes` INTEGER NOT NULL, `speed` REAL, `incline` REAL, `resistance` REAL, `completedAt` TEXT NOT NULL, `workoutItemId` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`workoutId`) REFERENCES `workouts`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`exerciseId`) REFERENCES `exercises`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_cardio_entries_workoutId` ON `cardio_entries` (`workoutId`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_cardio_entries_exerciseId` ON `cardio_entries` (`exerciseId`)");
        // Both versions of a day's plan are stored as JSON text, with no link to other tables. day
        // is not unique, so one day can hold several conflict rows.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `plan_conflicts` (`id` TEXT NOT NULL, `day` INTEGER NOT NULL, `localPlanJson` TEXT NOT NULL, `serverPlanJson` TEXT NOT NULL, `createdAt` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Room's own bookkeeping table, created alongside the entity tables.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // OR REPLACE on the fixed id keeps a single row, so running this again overwrites the
        // stored hash instead of adding a second row.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Only the eight entity tables are dropped, never room_master_table. When the tables are
        // created again, createAllTables rewrites its one row through INSERT OR REPLACE.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `exercises`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `plan_items`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `plan_sync`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `workouts`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `workout_items`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `set_entries`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `cardio_entries`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `plan_conflicts`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // The entities declare foreign keys, which SQLite enforces only when asked to.
        SQLite.execSQL(connection, "PRAGMA foreign_keys = ON");
        // Registers this connection with the invalidation tracker, so writes to the tables named
        // in createInvalidationTracker reach observing queries.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Removes Room's FTS sync triggers before migrations run. None of the tables created above
        // are FTS tables.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // Each block below builds the expected table, reads the real one, and returns at the first
        // mismatch, so a failure message names only the first broken table in this order. The
        // Column arguments are: name, declared type, NOT NULL, position in the primary key (1 for
        // id, 0 for every other column), default, and origin. The map capacity of 5 equals the
        // column count.
        final Map<String, TableInfo.Column> _columnsExercises = new HashMap<String, TableInfo.Column>(5);
        _columnsExercises.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExercises.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExercises.put("loadMode", new TableInfo.Column("loadMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExercises.put("active", new TableInfo.Column("active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExercises.put("displayOrder", new TableInfo.Column("displayOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysExercises = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesExercises = new HashSet<TableInfo.Index>(1);
        // unique = true mirrors CREATE UNIQUE INDEX above. A non-unique index of the same name on
        // disk would fail validation.
        _indicesExercises.add(new TableInfo.Index("index_exercises_name", true, Arrays.asList("name"), Arrays.asList("ASC")));
        final TableInfo _infoExercises = new TableInfo("exercises", _columnsExercises, _foreignKeysExercises, _indicesExercises);
        // TableInfo.read loads the columns, foreign keys and indices that SQLite reports for the
        // table on this connection.
        final TableInfo _existingExercises = TableInfo.read(connection, "exercises");
        if (!_infoExercises.equals(_existingExercises)) {
          // The label gives the table and its entity class. invalid appends the expected and found
          // shapes.
          return invalid("exercises(dev.fenvano.android.data.ExerciseEntity)", _infoExercises, _existingExercises);
        }
        final Map<String, TableInfo.Column> _columnsPlanItems = new HashMap<String, TableInfo.Column>(11);
        _columnsPlanItems.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanItems.put("day", new TableInfo.Column("day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanItems.put("exerciseId", new TableInfo.Column("exerciseId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanItems.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanItems.put("sets", new TableInfo.Column("sets", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanItems.put("repMin", new TableInfo.Column("repMin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanItems.put("repMax", new TableInfo.Column("repMax", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // false marks cardioMinutesMin and cardioMinutesMax as nullable, matching the columns
        // created without NOT NULL. Flipping either flag would make databases built by
        // createAllTables fail validation.
        _columnsPlanItems.put("cardioMinutesMin", new TableInfo.Column("cardioMinutesMin", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanItems.put("cardioMinutesMax", new TableInfo.Column("cardioMinutesMax", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanItems.put("optional", new TableInfo.Column("optional", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanItems.put("progressionEnabled", new TableInfo.Column("progressionEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysPlanItems = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are: referenced table, ON DELETE, ON UPDATE, local columns, referenced
        // columns. So CASCADE is the delete rule and NO ACTION the update rule, as declared for
        // plan_items.
        _foreignKeysPlanItems.add(new TableInfo.ForeignKey("exercises", "CASCADE", "NO ACTION", Arrays.asList("exerciseId"), Arrays.asList("id")));
        final Set<TableInfo.Index> _indicesPlanItems = new HashSet<TableInfo.Index>(2);
        _indicesPlanItems.add(new TableInfo.Index("index_plan_items_day", false, Arrays.asList("day"), Arrays.asList("ASC")));
        _indicesPlanItems.add(new TableInfo.Index("index_plan_items_exerciseId", false, Arrays.asList("exerciseId"), Arrays.asList("ASC")));
        final TableInfo _infoPlanItems = new TableInfo("plan_items", _columnsPlanItems, _foreignKeysPlanItems, _indicesPlanItems);
        final TableInfo _existingPlanItems = TableInfo.read(connection, "plan_items");
        if (!_infoPlanItems.equals(_existingPlanItems)) {
          return invalid("plan_items(dev.fenvano.android.data.PlanItemEntity)", _infoPlanItems, _existingPlanItems);
        }
        final Map<String, TableInfo.Column> _columnsPlanSync = new HashMap<String, TableInfo.Column>(4);
        // day is primary-key position 1, because plan_sync has no id column.
        _columnsPlanSync.put("day", new TableInfo.Column("day", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanSync.put("serverId", new TableInfo.Column("serverId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanSync.put("revision", new TableInfo.Column("revision", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanSync.put("dirty", new TableInfo.Column("dirty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The empty sets say that plan_sync has neither foreign keys nor indices. An extra index
        // created on disk would make the comparison fail.
        final TableInfo _infoPlanSync = new TableInfo("plan_sync", _columnsPlanSync, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingPlanSync = TableInfo.read(connection, "plan_sync");
        if (!_infoPlanSync.equals(_existingPlanSync)) {
          return invalid("plan_sync(dev.fenvano.android.data.PlanSyncEntity)", _infoPlanSync, _existingPlanSync);
        }
        final Map<String, TableInfo.Column> _columnsWorkouts = new HashMap<String, TableInfo.Column>(7);
        _columnsWorkouts.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkouts.put("planDay", new TableInfo.Column("planDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkouts.put("startedAt", new TableInfo.Column("startedAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // completedAt is nullable, unlike startedAt.
        _columnsWorkouts.put("completedAt", new TableInfo.Column("completedAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkouts.put("notes", new TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkouts.put("needsSync", new TableInfo.Column("needsSync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkouts.put("currentPosition", new TableInfo.Column("currentPosition", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // workouts is checked without foreign keys even though set_entries and cardio_entries
        // point at it. Those references are validated on the child tables.
        final TableInfo _infoWorkouts = new TableInfo("workouts", _columnsWorkouts, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingWorkouts = TableInfo.read(connection, "workouts");
        if (!_infoWorkouts.equals(_existingWorkouts)) {
          return invalid("workouts(dev.fenvano.android.data.WorkoutEntity)", _infoWorkouts, _existingWorkouts);
        }
        final Map<String, TableInfo.Column> _columnsWorkoutItems = new HashMap<String, TableInfo.Column>(13);
        _columnsWorkoutItems.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkoutItems.put("workoutId", new TableInfo.Column("workoutId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // sourcePlanItemId and the two cardio bounds are the nullable columns of this table.
        _columnsWorkoutItems.put("sourcePlanItemId", new TableInfo.Column("sourcePlanItemId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkoutItems.put("day", new TableInfo.Column("day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkoutItems.put("exerciseId", new TableInfo.Column("exerciseId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkoutItems.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkoutItems.put("sets", new TableInfo.Column("sets", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkoutItems.put("repMin", new TableInfo.Column("repMin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkoutItems.put("repMax", new TableInfo.Column("repMax", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkoutItems.put("cardioMinutesMin", new TableInfo.Column("cardioMinutesMin", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkoutItems.put("cardioMinutesMax", new TableInfo.Column("cardioMinutesMax", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkoutItems.put("optional", new TableInfo.Column("optional", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkoutItems.put("progressionEnabled", new TableInfo.Column("progressionEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.Index> _indicesWorkoutItems = new HashSet<TableInfo.Index>(1);
        // The column list (workoutId, then position, both ASC) has to match the index on disk in
        // the same order.
        _indicesWorkoutItems.add(new TableInfo.Index("index_workout_items_workoutId_position", false, Arrays.asList("workoutId", "position"), Arrays.asList("ASC", "ASC")));
        // No foreign keys are expected, matching the CREATE TABLE for workout_items.
        final TableInfo _infoWorkoutItems = new TableInfo("workout_items", _columnsWorkoutItems, new HashSet<TableInfo.ForeignKey>(0), _indicesWorkoutItems);
        final TableInfo _existingWorkoutItems = TableInfo.read(connection, "workout_items");
        if (!_infoWorkoutItems.equals(_existingWorkoutItems)) {
          return invalid("workout_items(dev.fenvano.android.data.WorkoutItemEntity)", _infoWorkoutItems, _existingWorkoutItems);
        }
        final Map<String, TableInfo.Column> _columnsSetEntries = new HashMap<String, TableInfo.Column>(9);
        _columnsSetEntries.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSetEntries.put("workoutId", new TableInfo.Column("workoutId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSetEntries.put("exerciseId", new TableInfo.Column("exerciseId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSetEntries.put("setNumber", new TableInfo.Column("setNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSetEntries.put("reps", new TableInfo.Column("reps", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // weight is nullable REAL, so a set can carry reps without a weight.
        _columnsSetEntries.put("weight", new TableInfo.Column("weight", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSetEntries.put("setting", new TableInfo.Column("setting", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSetEntries.put("completedAt", new TableInfo.Column("completedAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // workoutItemId is nullable. ON DELETE SET NULL relies on that, and so do rows that
        // existed before the column was added.
        _columnsSetEntries.put("workoutItemId", new TableInfo.Column("workoutItemId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Capacity 3 sizes the set for the full shape. At this point it holds only the two keys
        // that both accepted shapes share.
        final Set<TableInfo.ForeignKey> _foreignKeysSetEntries = new HashSet<TableInfo.ForeignKey>(3);
        _foreignKeysSetEntries.add(new TableInfo.ForeignKey("workouts", "CASCADE", "NO ACTION", Arrays.asList("workoutId"), Arrays.asList("id")));
        _foreignKeysSetEntries.add(new TableInfo.ForeignKey("exercises", "RESTRICT", "NO ACTION", Arrays.asList("exerciseId"), Arrays.asList("id")));
        final Set<TableInfo.Index> _indicesSetEntries = new HashSet<TableInfo.Index>(3);
        _indicesSetEntries.add(new TableInfo.Index("index_set_entries_workoutId", false, Arrays.asList("workoutId"), Arrays.asList("ASC")));
        _indicesSetEntries.add(new TableInfo.Index("index_set_entries_exerciseId", false, Arrays.asList("exerciseId"), Arrays.asList("ASC")));
        // MIGRATION_2_3 adds workoutItemId with ALTER TABLE, which can add neither its foreign key
        // nor its index: an upgraded table is valid without both, a new one has both.
        final TableInfo _upgradedSetEntries = new TableInfo("set_entries", _columnsSetEntries, new HashSet<TableInfo.ForeignKey>(_foreignKeysSetEntries), new HashSet<TableInfo.Index>(_indicesSetEntries));
        // These additions come after the copy above, which keeps them out of the upgraded shape.
        // Moved above the copy, they would make both shapes identical, and an upgraded table would
        // then fail validation.
        _foreignKeysSetEntries.add(new TableInfo.ForeignKey("workout_items", "SET NULL", "NO ACTION", Arrays.asList("workoutItemId"), Arrays.asList("id")));
        _indicesSetEntries.add(new TableInfo.Index("index_set_entries_workoutItemId", false, Arrays.asList("workoutItemId"), Arrays.asList("ASC")));
        // The shape of a freshly created set_entries: three foreign keys and three indices.
        final TableInfo _infoSetEntries = new TableInfo("set_entries", _columnsSetEntries, _foreignKeysSetEntries, _indicesSetEntries);
        final TableInfo _existingSetEntries = TableInfo.read(connection, "set_entries");
        // Passes when the table matches either shape. For example, an upgraded table with two
        // foreign keys and two indices fails the first comparison and passes the second. On
        // failure, the fresh shape is reported as the expected one.
        if (!_infoSetEntries.equals(_existingSetEntries) && !_upgradedSetEntries.equals(_existingSetEntries)) {
          return invalid("set_entries(dev.fenvano.android.data.SetEntryEntity)", _infoSetEntries, _existingSetEntries);
        }
        final Map<String, TableInfo.Column> _columnsCardioEntries = new HashMap<String, TableInfo.Column>(9);
        _columnsCardioEntries.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCardioEntries.put("workoutId", new TableInfo.Column("workoutId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCardioEntries.put("exerciseId", new TableInfo.Column("exerciseId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCardioEntries.put("minutes", new TableInfo.Column("minutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCardioEntries.put("speed", new TableInfo.Column("speed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCardioEntries.put("incline", new TableInfo.Column("incline", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCardioEntries.put("resistance", new TableInfo.Column("resistance", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCardioEntries.put("completedAt", new TableInfo.Column("completedAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // workoutItemId is expected only as a column, with no foreign key or index listed, so
        // cardio_entries has a single accepted shape.
        _columnsCardioEntries.put("workoutItemId", new TableInfo.Column("workoutItemId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysCardioEntries = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysCardioEntries.add(new TableInfo.ForeignKey("workouts", "CASCADE", "NO ACTION", Arrays.asList("workoutId"), Arrays.asList("id")));
        // NO ACTION as the delete rule, where set_entries uses RESTRICT. The two strings are
        // compared literally, so they are not interchangeable here.
        _foreignKeysCardioEntries.add(new TableInfo.ForeignKey("exercises", "NO ACTION", "NO ACTION", Arrays.asList("exerciseId"), Arrays.asList("id")));
        final Set<TableInfo.Index> _indicesCardioEntries = new HashSet<TableInfo.Index>(2);
        _indicesCardioEntries.add(new TableInfo.Index("index_cardio_entries_workoutId", false, Arrays.asList("workoutId"), Arrays.asList("ASC")));
        _indicesCardioEntries.add(new TableInfo.Index("index_cardio_entries_exerciseId", false, Arrays.asList("exerciseId"), Arrays.asList("ASC")));
        final TableInfo _infoCardioEntries = new TableInfo("cardio_entries", _columnsCardioEntries, _foreignKeysCardioEntries, _indicesCardioEntries);
        final TableInfo _existingCardioEntries = TableInfo.read(connection, "cardio_entries");
        if (!_infoCardioEntries.equals(_existingCardioEntries)) {
          return invalid("cardio_entries(dev.fenvano.android.data.CardioEntryEntity)", _infoCardioEntries, _existingCardioEntries);
        }
        final Map<String, TableInfo.Column> _columnsPlanConflicts = new HashMap<String, TableInfo.Column>(5);
        _columnsPlanConflicts.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanConflicts.put("day", new TableInfo.Column("day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanConflicts.put("localPlanJson", new TableInfo.Column("localPlanJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanConflicts.put("serverPlanJson", new TableInfo.Column("serverPlanJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanConflicts.put("createdAt", new TableInfo.Column("createdAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // plan_conflicts is expected to have no foreign keys and no indices.
        final TableInfo _infoPlanConflicts = new TableInfo("plan_conflicts", _columnsPlanConflicts, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingPlanConflicts = TableInfo.read(connection, "plan_conflicts");
        if (!_infoPlanConflicts.equals(_existingPlanConflicts)) {
          return invalid("plan_conflicts(dev.fenvano.android.data.PlanConflictEntity)", _infoPlanConflicts, _existingPlanConflicts);
        }
        // Reached only when all eight tables matched.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }

      // Builds the failure result: the table label, then the expected and found TableInfo text on
      // separate lines.
      private RoomOpenDelegate.ValidationResult invalid(final String table, final TableInfo expected,
          final TableInfo found) {
        return new RoomOpenDelegate.ValidationResult(false, table + ".\n"
            + " Expected:\n" + expected + "\n"
            + " Found:\n" + found);
      }
    };
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps stay empty.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The tables the tracker knows about. A table missing from this list is unknown to the
    // tracker, and writes to it notify no observer.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "exercises", "plan_items",
        "plan_sync", "workouts", "workout_items", "set_entries", "cardio_entries", "plan_conflicts");
  }

  @Override
  public void clearAllTables() {
    // true tells Room that these tables have foreign keys, which it takes into account while
    // deleting every row. room_master_table is not in the list and keeps its hash.
    super.performClear(true, "exercises", "plan_items", "plan_sync", "workouts", "workout_items",
        "set_entries", "cardio_entries", "plan_conflicts");
  }

  @Override
  @NonNull
  protected Map<KClass<?>, List<KClass<?>>> getRequiredTypeConverterClasses() {
    final Map<KClass<?>, List<KClass<?>>> _typeConvertersMap = new HashMap<KClass<?>, List<KClass<?>>>();
    // WorkoutDao needs no type converters, so its list is empty.
    _typeConvertersMap.put(Reflection.getOrCreateKotlinClass(WorkoutDao.class), new ArrayList<KClass<?>>());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<KClass<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecClasses() {
    // There are no auto migrations, so there are no specs here and createAutoMigrations returns an
    // empty list. Upgrades come only from hand-written migrations.
    return new HashSet<KClass<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> createAutoMigrations(
      @NonNull final Map<KClass<? extends AutoMigrationSpec>, ? extends AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public WorkoutDao workoutDao() {
    // Fast path without locking once the DAO exists.
    if (_workoutDao != null) {
      return _workoutDao;
    }
    synchronized (this) {
      // Checked again under the lock, so two threads that both saw null build only one
      // WorkoutDao_Impl.
      if (_workoutDao == null) {
        _workoutDao = new WorkoutDao_Impl(this);
      }
      return _workoutDao;
    }
  }
}
