/*
 * Implements WorkoutDao on top of a Room database. It stores exercises, per-day plan items and
 * their sync state, plan conflicts, workouts with their items, and logged strength sets and cardio
 * entries in SQLite. Inserts go through one adapter per table, each pairing a fixed INSERT
 * statement with a routine that binds an entity's fields in column order. Updates and deletes use
 * hand-written statements, and every write runs through DBUtil.performSuspending on a writable
 * connection inside a transaction. Reads either run once as suspending read-only queries, or are
 * wrapped by FlowUtil.createFlow, which reruns them whenever a named table changes. Each read
 * prepares, binds any parameters from index 1, steps through rows, converts columns back to entity
 * fields and closes the statement in a finally block.
 */
package dev.fenvano.android.data;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Silences compiler warnings about generic casts and deprecated or removal-flagged calls; it has
 * no effect at run time.
 */
@SuppressWarnings({"unchecked", "deprecation", "removal", "Incompatible"})
public final class WorkoutDao_Impl implements WorkoutDao {
  // The database handle passed to every performSuspending and createFlow call. It supplies the
  // connections on which statements are prepared, and for flows it is also the source of
  // table-change notifications.
  private final RoomDatabase __db;

  // Used only for the loadMode column. fromLoadMode turns the enum into text before the exercise
  // adapter binds it, and toLoadMode turns stored text, or null, back into a LoadMode when
  // exercise rows are read. It is created directly as a field, and getRequiredConverters
  // accordingly reports none to be supplied from outside.
  private final Converters __converters = new Converters();

  // Built once in the constructor and reused by insertExercises, so every exercise insert shares
  // this SQL text and bind routine.
  private final EntityInsertAdapter<ExerciseEntity> __insertAdapterOfExerciseEntity;

  // Adapter for plan_items, used by insertPlanItems.
  private final EntityInsertAdapter<PlanItemEntity> __insertAdapterOfPlanItemEntity;

  // Shared by insertWorkoutItems and insertWorkoutItem, so list and single inserts of workout
  // items use identical SQL and identical binding.
  private final EntityInsertAdapter<WorkoutItemEntity> __insertAdapterOfWorkoutItemEntity;

  // Adapter for plan_sync, used by insertPlanSync.
  private final EntityInsertAdapter<PlanSyncEntity> __insertAdapterOfPlanSyncEntity;

  // Adapter for plan_conflicts, used by insertPlanConflict. Unlike the other seven adapters, its
  // SQL aborts on a key conflict instead of replacing the existing row.
  private final EntityInsertAdapter<PlanConflictEntity> __insertAdapterOfPlanConflictEntity;

  // Adapter for workouts, used by insertWorkout.
  private final EntityInsertAdapter<WorkoutEntity> __insertAdapterOfWorkoutEntity;

  // Adapter for set_entries, used by insertSet.
  private final EntityInsertAdapter<SetEntryEntity> __insertAdapterOfSetEntryEntity;

  // Adapter for cardio_entries, used by insertCardio.
  private final EntityInsertAdapter<CardioEntryEntity> __insertAdapterOfCardioEntryEntity;

  // Stores the database and builds the eight adapters. No SQL runs here; statements are prepared
  // later, when an insert method hands an adapter a connection inside its transaction.
  public WorkoutDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Five placeholders, filled by the bind routine below in the same order as the column list:
    // id, name, loadMode, active, displayOrder.
    this.__insertAdapterOfExerciseEntity = new EntityInsertAdapter<ExerciseEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR REPLACE makes this an upsert. An exercise whose key already exists is deleted
        // and written again with all five new values, so re-inserting a list updates existing
        // exercises instead of failing. Any column not named in this list would take its default
        // on the replaced row.
        return "INSERT OR REPLACE INTO `exercises` (`id`,`name`,`loadMode`,`active`,`displayOrder`) VALUES (?,?,?,?,?)";
      }

      // Called once per entity with a statement that already holds this adapter's SQL. Bind
      // indexes are 1-based and must stay aligned with the column list in createQuery, or values
      // land in the wrong columns without any error.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ExerciseEntity entity) {
        // bindText needs a non-null String, so a null id is bound with bindNull instead. Whether a
        // NULL id is then accepted is decided by the table's constraints, not here.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        // The enum is converted to text before binding. A null result from the converter is stored
        // as SQL NULL, which the working-weights query then excludes through its loadMode
        // comparison.
        final String _tmp = __converters.fromLoadMode(entity.getLoadMode());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, _tmp);
        }
        // Booleans are stored as 1 or 0. Readers in this class turn any nonzero value back into
        // true.
        final int _tmp_1 = entity.getActive() ? 1 : 0;
        statement.bindLong(4, _tmp_1);
        // displayOrder is a primitive int, so it is always bound and never NULL. observeExercises,
        // exercisesOnce and observeWorkingWeights all sort on it.
        statement.bindLong(5, entity.getDisplayOrder());
      }
    };
    // Replacing by key lets a plan item be written again with new sets or rep ranges without a
    // separate UPDATE statement. The eleven placeholders follow the column list exactly.
    this.__insertAdapterOfPlanItemEntity = new EntityInsertAdapter<PlanItemEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Eleven columns and eleven placeholders. Adding a column means extending this list, the
        // placeholders and the bind indexes together.
        return "INSERT OR REPLACE INTO `plan_items` (`id`,`day`,`exerciseId`,`position`,`sets`,`repMin`,`repMax`,`cardioMinutesMin`,`cardioMinutesMax`,`optional`,`progressionEnabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PlanItemEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        // day is read from a primitive getter, as are position, sets, repMin and repMax below. All
        // five are always bound as integers, so only the cardio minute bounds can be NULL.
        statement.bindLong(2, entity.getDay());
        if (entity.getExerciseId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getExerciseId());
        }
        statement.bindLong(4, entity.getPosition());
        statement.bindLong(5, entity.getSets());
        statement.bindLong(6, entity.getRepMin());
        statement.bindLong(7, entity.getRepMax());
        // The cardio minute bounds are boxed Integers. A null bound is stored as SQL NULL rather
        // than 0, so readers can tell a missing bound from a bound of zero.
        if (entity.getCardioMinutesMin() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getCardioMinutesMin());
        }
        if (entity.getCardioMinutesMax() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getCardioMinutesMax());
        }
        // optional and progressionEnabled fill positions 10 and 11 as 1 or 0.
        final int _tmp = entity.getOptional() ? 1 : 0;
        statement.bindLong(10, _tmp);
        final int _tmp_1 = entity.getProgressionEnabled() ? 1 : 0;
        statement.bindLong(11, _tmp_1);
      }
    };
    // Mirrors the plan_items adapter but adds workoutId and sourcePlanItemId at positions 2 and 3.
    // That shifts every later field: day moves from 2 to 4, and progressionEnabled from 11 to 13.
    this.__insertAdapterOfWorkoutItemEntity = new EntityInsertAdapter<WorkoutItemEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Thirteen columns and thirteen placeholders. As with the other adapters, a repeated key
        // replaces the whole row.
        return "INSERT OR REPLACE INTO `workout_items` (`id`,`workoutId`,`sourcePlanItemId`,`day`,`exerciseId`,`position`,`sets`,`repMin`,`repMax`,`cardioMinutesMin`,`cardioMinutesMax`,`optional`,`progressionEnabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final WorkoutItemEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        // workoutId links the item to a workout. observeWorkoutItems and workoutItemsOnce later
        // filter on it.
        if (entity.getWorkoutId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getWorkoutId());
        }
        // sourcePlanItemId may be null, and it is then stored as NULL. Nothing here checks that it
        // names an existing plan item.
        if (entity.getSourcePlanItemId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getSourcePlanItemId());
        }
        // The day and the per-item numbers are copied into the workout item itself, so later edits
        // to plan_items do not reach rows already stored here.
        statement.bindLong(4, entity.getDay());
        if (entity.getExerciseId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getExerciseId());
        }
        statement.bindLong(6, entity.getPosition());
        statement.bindLong(7, entity.getSets());
        statement.bindLong(8, entity.getRepMin());
        statement.bindLong(9, entity.getRepMax());
        // The nullable cardio bounds sit at 10 and 11 here, two places later than in the
        // plan_items adapter.
        if (entity.getCardioMinutesMin() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getCardioMinutesMin());
        }
        if (entity.getCardioMinutesMax() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getCardioMinutesMax());
        }
        // The flags go to positions 12 and 13 as 1 or 0.
        final int _tmp = entity.getOptional() ? 1 : 0;
        statement.bindLong(12, _tmp);
        final int _tmp_1 = entity.getProgressionEnabled() ? 1 : 0;
        statement.bindLong(13, _tmp_1);
      }
    };
    // Writes one sync-state row per call entry. Day is the first column, and there is no separate
    // id column in this insert.
    this.__insertAdapterOfPlanSyncEntity = new EntityInsertAdapter<PlanSyncEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR REPLACE, an entry whose key matches a stored row overwrites serverId, revision
        // and dirty together. A list passed to insertPlanSync therefore resets all three fields
        // for every row it replaces.
        return "INSERT OR REPLACE INTO `plan_sync` (`day`,`serverId`,`revision`,`dirty`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PlanSyncEntity entity) {
        // day is a primitive int and is always bound. markPlanDirty and markPlanSynced select rows
        // by this column.
        statement.bindLong(1, entity.getDay());
        if (entity.getServerId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getServerId());
        }
        // revision is bound as a plain integer. markPlanSynced later overwrites it in place
        // without rewriting the row.
        statement.bindLong(3, entity.getRevision());
        // dirty is stored as 1 or 0, the same two values that markPlanDirty and markPlanSynced
        // write.
        final int _tmp = entity.getDirty() ? 1 : 0;
        statement.bindLong(4, _tmp);
      }
    };
    this.__insertAdapterOfPlanConflictEntity = new EntityInsertAdapter<PlanConflictEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT is the only non-replacing strategy in this class. Writing a conflict whose key
        // already exists fails the statement, and because insertPlanConflict runs in a
        // transaction, that insert is rolled back and the error reaches the caller. The stored
        // conflict is not overwritten.
        return "INSERT OR ABORT INTO `plan_conflicts` (`id`,`day`,`localPlanJson`,`serverPlanJson`,`createdAt`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PlanConflictEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        statement.bindLong(2, entity.getDay());
        // The local and server plan snapshots are stored as text exactly as given. Nothing here
        // parses or validates them.
        if (entity.getLocalPlanJson() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getLocalPlanJson());
        }
        if (entity.getServerPlanJson() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getServerPlanJson());
        }
        // createdAt is stored as text, not as a number.
        if (entity.getCreatedAt() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getCreatedAt());
        }
      }
    };
    this.__insertAdapterOfWorkoutEntity = new EntityInsertAdapter<WorkoutEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Rewrites all seven columns from the entity. The UPDATE methods further down instead
        // change single columns in place and leave the rest of the row alone.
        return "INSERT OR REPLACE INTO `workouts` (`id`,`planDay`,`startedAt`,`completedAt`,`notes`,`needsSync`,`currentPosition`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final WorkoutEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        statement.bindLong(2, entity.getPlanDay());
        // startedAt is text and may be NULL. activeWorkout sorts on it, and a NULL value sorts
        // last in that descending order.
        if (entity.getStartedAt() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getStartedAt());
        }
        // A NULL completedAt marks the workout as unfinished for activeWorkout. A non-null one
        // makes it appear in observeCompletedWorkouts and observeWorkingWeights.
        if (entity.getCompletedAt() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getCompletedAt());
        }
        if (entity.getNotes() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getNotes());
        }
        // needsSync is stored as 1 or 0. pendingWorkouts selects rows where it equals exactly 1,
        // which is what this bind writes for true.
        final int _tmp = entity.getNeedsSync() ? 1 : 0;
        statement.bindLong(6, _tmp);
        // currentPosition is a primitive int, always bound. updateWorkoutPosition changes it later
        // without rewriting the row.
        statement.bindLong(7, entity.getCurrentPosition());
      }
    };
    this.__insertAdapterOfSetEntryEntity = new EntityInsertAdapter<SetEntryEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Nine columns. workoutItemId comes last, so it is bound at 9.
        return "INSERT OR REPLACE INTO `set_entries` (`id`,`workoutId`,`exerciseId`,`setNumber`,`reps`,`weight`,`setting`,`completedAt`,`workoutItemId`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final SetEntryEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getWorkoutId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getWorkoutId());
        }
        if (entity.getExerciseId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getExerciseId());
        }
        // setNumber and reps are always bound. They come from primitive getters, so a set never
        // stores NULL for them.
        statement.bindLong(4, entity.getSetNumber());
        statement.bindLong(5, entity.getReps());
        // weight is a boxed Double, so a null weight stays NULL. observeWorkingWeights ignores
        // such sets, but latestSet still returns them.
        if (entity.getWeight() == null) {
          statement.bindNull(6);
        } else {
          statement.bindDouble(6, entity.getWeight());
        }
        if (entity.getSetting() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getSetting());
        }
        // completedAt is text. setsOnce, observeSets and latestSet order by it, so its format
        // decides the order those methods produce.
        if (entity.getCompletedAt() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getCompletedAt());
        }
        // workoutItemId is bound at 9 because it is last in the column list. The index has to
        // track createQuery, whatever order the entity's fields are declared in.
        if (entity.getWorkoutItemId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getWorkoutItemId());
        }
      }
    };
    this.__insertAdapterOfCardioEntryEntity = new EntityInsertAdapter<CardioEntryEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // The column list matches set_entries in its first three and last two columns. The middle
        // columns carry cardio values instead of set values.
        return "INSERT OR REPLACE INTO `cardio_entries` (`id`,`workoutId`,`exerciseId`,`minutes`,`speed`,`incline`,`resistance`,`completedAt`,`workoutItemId`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final CardioEntryEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getWorkoutId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getWorkoutId());
        }
        if (entity.getExerciseId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getExerciseId());
        }
        // minutes is a primitive int and is always bound. cardioMinutes sums this column per
        // workout.
        statement.bindLong(4, entity.getMinutes());
        // speed, incline and resistance are independent optional doubles. Each one that is null is
        // stored as NULL on its own, so an entry can carry any combination of them.
        if (entity.getSpeed() == null) {
          statement.bindNull(5);
        } else {
          statement.bindDouble(5, entity.getSpeed());
        }
        if (entity.getIncline() == null) {
          statement.bindNull(6);
        } else {
          statement.bindDouble(6, entity.getIncline());
        }
        if (entity.getResistance() == null) {
          statement.bindNull(7);
        } else {
          statement.bindDouble(7, entity.getResistance());
        }
        if (entity.getCompletedAt() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getCompletedAt());
        }
        if (entity.getWorkoutItemId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getWorkoutItemId());
        }
      }
    };
  }

  // Returns an empty list because no converter instance has to be provided from outside. The
  // Converters used by this class is the field created with it.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Throws NullPointerException for a null list before touching the database. Otherwise it inserts
  // each exercise through the adapter inside one write transaction, so an exception on any row
  // rolls back the rows written before it. An empty list inserts nothing.
  @Override
  public Object insertExercises(final List<ExerciseEntity> items,
      final Continuation<? super Unit> $completion) {
    if (items == null) throw new NullPointerException();
    // The false and true arguments request a writable connection and a transaction. The lambda's
    // Unit result is handed back through the continuation.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfExerciseEntity.insert(_connection, items);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Same contract as insertExercises, for plan items. Items already stored for a day but missing
  // from the list are kept; only deletePlan removes a day's items.
  @Override
  public Object insertPlanItems(final List<PlanItemEntity> items,
      final Continuation<? super Unit> $completion) {
    // The null check runs before the database call, so a null argument never opens a transaction.
    if (items == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfPlanItemEntity.insert(_connection, items);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Inserts a batch of workout items in one transaction, replacing any with matching keys.
  @Override
  public Object insertWorkoutItems(final List<WorkoutItemEntity> items,
      final Continuation<? super Unit> $completion) {
    if (items == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfWorkoutItemEntity.insert(_connection, items);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Single-item variant sharing its adapter with insertWorkoutItems. The null check guards the
  // item itself.
  @Override
  public Object insertWorkoutItem(final WorkoutItemEntity item,
      final Continuation<? super Unit> $completion) {
    if (item == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfWorkoutItemEntity.insert(_connection, item);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Writes sync rows in one transaction. Each replaced row takes the new revision and dirty
  // values, so a caller that passes dirty as false clears the flag for that row.
  @Override
  public Object insertPlanSync(final List<PlanSyncEntity> items,
      final Continuation<? super Unit> $completion) {
    if (items == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfPlanSyncEntity.insert(_connection, items);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Stores one conflict. A key collision raises an error from the OR ABORT statement, the
  // transaction is rolled back, and the error propagates instead of replacing the row.
  @Override
  public Object insertPlanConflict(final PlanConflictEntity item,
      final Continuation<? super Unit> $completion) {
    if (item == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfPlanConflictEntity.insert(_connection, item);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Writes one workout. An existing workout with the same key is replaced wholesale, including its
  // currentPosition and needsSync values.
  @Override
  public Object insertWorkout(final WorkoutEntity workout,
      final Continuation<? super Unit> $completion) {
    if (workout == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfWorkoutEntity.insert(_connection, workout);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Writes one set entry. A set with an existing key is replaced, which lets the same call record
  // an edited set.
  @Override
  public Object insertSet(final SetEntryEntity entry,
      final Continuation<? super Unit> $completion) {
    if (entry == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfSetEntryEntity.insert(_connection, entry);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Writes one cardio entry. It is replaced if its key already exists.
  @Override
  public Object insertCardio(final CardioEntryEntity entry,
      final Continuation<? super Unit> $completion) {
    if (entry == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfCardioEntryEntity.insert(_connection, entry);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Returns a Flow that runs the query when it is collected and again after any write to
  // plan_items. Each emission is the day's items sorted by position; an unknown day emits an empty
  // list. Writes to other tables do not cause a new emission.
  @Override
  public Flow<List<PlanItemEntity>> observePlanItems(final int day) {
    // The columns are listed explicitly, so the loop below reads them by fixed position 0 to 10
    // instead of looking up names. Adding or reordering a column here means changing those indexes
    // as well.
    final String _sql = "\n"
            + "        SELECT p.id, p.day, p.exerciseId, p.position, p.sets, p.repMin, p.repMax,\n"
            + "               p.cardioMinutesMin, p.cardioMinutesMax, p.optional, p.progressionEnabled\n"
            + "        FROM plan_items p WHERE p.day = ? ORDER BY p.position\n"
            + "    ";
    // The table array is what the invalidation tracker watches, so a table read by the query but
    // missing from the array would not cause re-emission. The false argument means the query is
    // not wrapped in a transaction.
    return FlowUtil.createFlow(__db, false, new String[] {"plan_items"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // day fills the only placeholder, bound as an integer.
        _stmt.bindLong(_argIndex, day);
        final List<PlanItemEntity> _result = new ArrayList<PlanItemEntity>();
        // step() moves to the next row and returns false after the last one, so the list is filled
        // in the ORDER BY position sequence.
        while (_stmt.step()) {
          final PlanItemEntity _item;
          final String _tmpId;
          if (_stmt.isNull(0)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(0);
          }
          final int _tmpDay;
          // The value is read as long and narrowed to int. A stored value beyond int range keeps
          // only its low 32 bits; for example, 4294967297 becomes 1.
          _tmpDay = (int) (_stmt.getLong(1));
          final String _tmpExerciseId;
          if (_stmt.isNull(2)) {
            _tmpExerciseId = null;
          } else {
            _tmpExerciseId = _stmt.getText(2);
          }
          final int _tmpPosition;
          _tmpPosition = (int) (_stmt.getLong(3));
          final int _tmpSets;
          _tmpSets = (int) (_stmt.getLong(4));
          final int _tmpRepMin;
          _tmpRepMin = (int) (_stmt.getLong(5));
          final int _tmpRepMax;
          _tmpRepMax = (int) (_stmt.getLong(6));
          final Integer _tmpCardioMinutesMin;
          // A NULL column yields a null Integer rather than 0, matching how the adapter stores a
          // null bound.
          if (_stmt.isNull(7)) {
            _tmpCardioMinutesMin = null;
          } else {
            _tmpCardioMinutesMin = (int) (_stmt.getLong(7));
          }
          final Integer _tmpCardioMinutesMax;
          if (_stmt.isNull(8)) {
            _tmpCardioMinutesMax = null;
          } else {
            _tmpCardioMinutesMax = (int) (_stmt.getLong(8));
          }
          final boolean _tmpOptional;
          final int _tmp;
          // Any nonzero stored value reads as true, so 2 and 1 both mean optional.
          _tmp = (int) (_stmt.getLong(9));
          _tmpOptional = _tmp != 0;
          final boolean _tmpProgressionEnabled;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(10));
          _tmpProgressionEnabled = _tmp_1 != 0;
          // The arguments follow the PlanItemEntity constructor's parameter order. Here that
          // happens to be the same as the column order of the SELECT list.
          _item = new PlanItemEntity(_tmpId,_tmpDay,_tmpExerciseId,_tmpPosition,_tmpSets,_tmpRepMin,_tmpRepMax,_tmpCardioMinutesMin,_tmpCardioMinutesMax,_tmpOptional,_tmpProgressionEnabled);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally releases the statement whether the loop completes or a read throws.
        _stmt.close();
      }
    });
  }

  // One-shot suspending counterpart of observePlanItems. It uses the same filter and ordering, but
  // selects every column and returns a single list instead of a stream.
  @Override
  public Object planItemsOnce(final int day,
      final Continuation<? super List<PlanItemEntity>> $completion) {
    final String _sql = "SELECT * FROM plan_items WHERE day = ? ORDER BY position";
    // The true and false arguments request a read-only connection with no transaction.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, day);
        // Column positions are resolved by name once, before the loop. getColumnIndexOrThrow
        // throws if the result lacks a column, so a schema missing one fails here rather than
        // building partial entities.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfDay = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "day");
        final int _columnIndexOfExerciseId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exerciseId");
        final int _columnIndexOfPosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "position");
        final int _columnIndexOfSets = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sets");
        final int _columnIndexOfRepMin = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repMin");
        final int _columnIndexOfRepMax = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repMax");
        final int _columnIndexOfCardioMinutesMin = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cardioMinutesMin");
        final int _columnIndexOfCardioMinutesMax = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cardioMinutesMax");
        final int _columnIndexOfOptional = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "optional");
        final int _columnIndexOfProgressionEnabled = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "progressionEnabled");
        final List<PlanItemEntity> _result = new ArrayList<PlanItemEntity>();
        // An unknown day gives zero rows and returns an empty list, never null.
        while (_stmt.step()) {
          final PlanItemEntity _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final int _tmpDay;
          _tmpDay = (int) (_stmt.getLong(_columnIndexOfDay));
          final String _tmpExerciseId;
          if (_stmt.isNull(_columnIndexOfExerciseId)) {
            _tmpExerciseId = null;
          } else {
            _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId);
          }
          final int _tmpPosition;
          _tmpPosition = (int) (_stmt.getLong(_columnIndexOfPosition));
          final int _tmpSets;
          _tmpSets = (int) (_stmt.getLong(_columnIndexOfSets));
          final int _tmpRepMin;
          _tmpRepMin = (int) (_stmt.getLong(_columnIndexOfRepMin));
          final int _tmpRepMax;
          _tmpRepMax = (int) (_stmt.getLong(_columnIndexOfRepMax));
          final Integer _tmpCardioMinutesMin;
          if (_stmt.isNull(_columnIndexOfCardioMinutesMin)) {
            _tmpCardioMinutesMin = null;
          } else {
            _tmpCardioMinutesMin = (int) (_stmt.getLong(_columnIndexOfCardioMinutesMin));
          }
          final Integer _tmpCardioMinutesMax;
          if (_stmt.isNull(_columnIndexOfCardioMinutesMax)) {
            _tmpCardioMinutesMax = null;
          } else {
            _tmpCardioMinutesMax = (int) (_stmt.getLong(_columnIndexOfCardioMinutesMax));
          }
          final boolean _tmpOptional;
          final int _tmp;
          // Any nonzero stored flag reads as true, the same rule the flow version uses.
          _tmp = (int) (_stmt.getLong(_columnIndexOfOptional));
          _tmpOptional = _tmp != 0;
          final boolean _tmpProgressionEnabled;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfProgressionEnabled));
          _tmpProgressionEnabled = _tmp_1 != 0;
          _item = new PlanItemEntity(_tmpId,_tmpDay,_tmpExerciseId,_tmpPosition,_tmpSets,_tmpRepMin,_tmpRepMax,_tmpCardioMinutesMin,_tmpCardioMinutesMax,_tmpOptional,_tmpProgressionEnabled);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Flow of one workout's items, sorted by position. It is rerun after every write to
  // workout_items, whichever workout the write touched.
  @Override
  public Flow<List<WorkoutItemEntity>> observeWorkoutItems(final String workoutId) {
    final String _sql = "SELECT * FROM workout_items WHERE workoutId = ? ORDER BY position";
    return FlowUtil.createFlow(__db, false, new String[] {"workout_items"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null workoutId is bound as SQL NULL. The comparison workoutId = NULL is never true in
        // SQL, so the flow then emits only empty lists.
        if (workoutId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, workoutId);
        }
        // Columns are looked up by name because the query uses SELECT *, whose column order is set
        // by the table rather than by this code.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfWorkoutId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "workoutId");
        final int _columnIndexOfSourcePlanItemId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sourcePlanItemId");
        final int _columnIndexOfDay = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "day");
        final int _columnIndexOfExerciseId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exerciseId");
        final int _columnIndexOfPosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "position");
        final int _columnIndexOfSets = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sets");
        final int _columnIndexOfRepMin = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repMin");
        final int _columnIndexOfRepMax = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repMax");
        final int _columnIndexOfCardioMinutesMin = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cardioMinutesMin");
        final int _columnIndexOfCardioMinutesMax = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cardioMinutesMax");
        final int _columnIndexOfOptional = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "optional");
        final int _columnIndexOfProgressionEnabled = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "progressionEnabled");
        final List<WorkoutItemEntity> _result = new ArrayList<WorkoutItemEntity>();
        while (_stmt.step()) {
          final WorkoutItemEntity _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpWorkoutId;
          if (_stmt.isNull(_columnIndexOfWorkoutId)) {
            _tmpWorkoutId = null;
          } else {
            _tmpWorkoutId = _stmt.getText(_columnIndexOfWorkoutId);
          }
          final String _tmpSourcePlanItemId;
          if (_stmt.isNull(_columnIndexOfSourcePlanItemId)) {
            _tmpSourcePlanItemId = null;
          } else {
            _tmpSourcePlanItemId = _stmt.getText(_columnIndexOfSourcePlanItemId);
          }
          final int _tmpDay;
          _tmpDay = (int) (_stmt.getLong(_columnIndexOfDay));
          final String _tmpExerciseId;
          if (_stmt.isNull(_columnIndexOfExerciseId)) {
            _tmpExerciseId = null;
          } else {
            _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId);
          }
          final int _tmpPosition;
          _tmpPosition = (int) (_stmt.getLong(_columnIndexOfPosition));
          final int _tmpSets;
          _tmpSets = (int) (_stmt.getLong(_columnIndexOfSets));
          final int _tmpRepMin;
          _tmpRepMin = (int) (_stmt.getLong(_columnIndexOfRepMin));
          final int _tmpRepMax;
          _tmpRepMax = (int) (_stmt.getLong(_columnIndexOfRepMax));
          final Integer _tmpCardioMinutesMin;
          if (_stmt.isNull(_columnIndexOfCardioMinutesMin)) {
            _tmpCardioMinutesMin = null;
          } else {
            _tmpCardioMinutesMin = (int) (_stmt.getLong(_columnIndexOfCardioMinutesMin));
          }
          final Integer _tmpCardioMinutesMax;
          if (_stmt.isNull(_columnIndexOfCardioMinutesMax)) {
            _tmpCardioMinutesMax = null;
          } else {
            _tmpCardioMinutesMax = (int) (_stmt.getLong(_columnIndexOfCardioMinutesMax));
          }
          final boolean _tmpOptional;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfOptional));
          _tmpOptional = _tmp != 0;
          final boolean _tmpProgressionEnabled;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfProgressionEnabled));
          _tmpProgressionEnabled = _tmp_1 != 0;
          // The arguments must match the WorkoutItemEntity constructor's parameter order, not the
          // column order of the result.
          _item = new WorkoutItemEntity(_tmpId,_tmpWorkoutId,_tmpSourcePlanItemId,_tmpDay,_tmpExerciseId,_tmpPosition,_tmpSets,_tmpRepMin,_tmpRepMax,_tmpCardioMinutesMin,_tmpCardioMinutesMax,_tmpOptional,_tmpProgressionEnabled);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // One-shot form of observeWorkoutItems. It returns the workout's items sorted by position, or an
  // empty list if there are none.
  @Override
  public Object workoutItemsOnce(final String workoutId,
      final Continuation<? super List<WorkoutItemEntity>> $completion) {
    final String _sql = "SELECT * FROM workout_items WHERE workoutId = ? ORDER BY position";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // As in the flow version, a null workoutId matches no row.
        if (workoutId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, workoutId);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfWorkoutId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "workoutId");
        final int _columnIndexOfSourcePlanItemId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sourcePlanItemId");
        final int _columnIndexOfDay = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "day");
        final int _columnIndexOfExerciseId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exerciseId");
        final int _columnIndexOfPosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "position");
        final int _columnIndexOfSets = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sets");
        final int _columnIndexOfRepMin = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repMin");
        final int _columnIndexOfRepMax = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repMax");
        final int _columnIndexOfCardioMinutesMin = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cardioMinutesMin");
        final int _columnIndexOfCardioMinutesMax = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cardioMinutesMax");
        final int _columnIndexOfOptional = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "optional");
        final int _columnIndexOfProgressionEnabled = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "progressionEnabled");
        final List<WorkoutItemEntity> _result = new ArrayList<WorkoutItemEntity>();
        while (_stmt.step()) {
          final WorkoutItemEntity _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpWorkoutId;
          if (_stmt.isNull(_columnIndexOfWorkoutId)) {
            _tmpWorkoutId = null;
          } else {
            _tmpWorkoutId = _stmt.getText(_columnIndexOfWorkoutId);
          }
          final String _tmpSourcePlanItemId;
          if (_stmt.isNull(_columnIndexOfSourcePlanItemId)) {
            _tmpSourcePlanItemId = null;
          } else {
            _tmpSourcePlanItemId = _stmt.getText(_columnIndexOfSourcePlanItemId);
          }
          final int _tmpDay;
          _tmpDay = (int) (_stmt.getLong(_columnIndexOfDay));
          final String _tmpExerciseId;
          if (_stmt.isNull(_columnIndexOfExerciseId)) {
            _tmpExerciseId = null;
          } else {
            _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId);
          }
          final int _tmpPosition;
          _tmpPosition = (int) (_stmt.getLong(_columnIndexOfPosition));
          final int _tmpSets;
          _tmpSets = (int) (_stmt.getLong(_columnIndexOfSets));
          final int _tmpRepMin;
          _tmpRepMin = (int) (_stmt.getLong(_columnIndexOfRepMin));
          final int _tmpRepMax;
          _tmpRepMax = (int) (_stmt.getLong(_columnIndexOfRepMax));
          final Integer _tmpCardioMinutesMin;
          if (_stmt.isNull(_columnIndexOfCardioMinutesMin)) {
            _tmpCardioMinutesMin = null;
          } else {
            _tmpCardioMinutesMin = (int) (_stmt.getLong(_columnIndexOfCardioMinutesMin));
          }
          final Integer _tmpCardioMinutesMax;
          if (_stmt.isNull(_columnIndexOfCardioMinutesMax)) {
            _tmpCardioMinutesMax = null;
          } else {
            _tmpCardioMinutesMax = (int) (_stmt.getLong(_columnIndexOfCardioMinutesMax));
          }
          final boolean _tmpOptional;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfOptional));
          _tmpOptional = _tmp != 0;
          final boolean _tmpProgressionEnabled;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfProgressionEnabled));
          _tmpProgressionEnabled = _tmp_1 != 0;
          _item = new WorkoutItemEntity(_tmpId,_tmpWorkoutId,_tmpSourcePlanItemId,_tmpDay,_tmpExerciseId,_tmpPosition,_tmpSets,_tmpRepMin,_tmpRepMax,_tmpCardioMinutesMin,_tmpCardioMinutesMax,_tmpOptional,_tmpProgressionEnabled);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Looks up one item by id. Together, LIMIT 1 and a single step() mean at most one row is read.
  // Null is returned when no row matches, including when id is null.
  @Override
  public Object workoutItemOnce(final String id,
      final Continuation<? super WorkoutItemEntity> $completion) {
    final String _sql = "SELECT * FROM workout_items WHERE id = ? LIMIT 1";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, id);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfWorkoutId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "workoutId");
        final int _columnIndexOfSourcePlanItemId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sourcePlanItemId");
        final int _columnIndexOfDay = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "day");
        final int _columnIndexOfExerciseId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exerciseId");
        final int _columnIndexOfPosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "position");
        final int _columnIndexOfSets = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sets");
        final int _columnIndexOfRepMin = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repMin");
        final int _columnIndexOfRepMax = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repMax");
        final int _columnIndexOfCardioMinutesMin = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cardioMinutesMin");
        final int _columnIndexOfCardioMinutesMax = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cardioMinutesMax");
        final int _columnIndexOfOptional = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "optional");
        final int _columnIndexOfProgressionEnabled = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "progressionEnabled");
        final WorkoutItemEntity _result;
        // Only the first row is examined. When there is none, the else branch sets the result to
        // null rather than throwing.
        if (_stmt.step()) {
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpWorkoutId;
          if (_stmt.isNull(_columnIndexOfWorkoutId)) {
            _tmpWorkoutId = null;
          } else {
            _tmpWorkoutId = _stmt.getText(_columnIndexOfWorkoutId);
          }
          final String _tmpSourcePlanItemId;
          if (_stmt.isNull(_columnIndexOfSourcePlanItemId)) {
            _tmpSourcePlanItemId = null;
          } else {
            _tmpSourcePlanItemId = _stmt.getText(_columnIndexOfSourcePlanItemId);
          }
          final int _tmpDay;
          _tmpDay = (int) (_stmt.getLong(_columnIndexOfDay));
          final String _tmpExerciseId;
          if (_stmt.isNull(_columnIndexOfExerciseId)) {
            _tmpExerciseId = null;
          } else {
            _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId);
          }
          final int _tmpPosition;
          _tmpPosition = (int) (_stmt.getLong(_columnIndexOfPosition));
          final int _tmpSets;
          _tmpSets = (int) (_stmt.getLong(_columnIndexOfSets));
          final int _tmpRepMin;
          _tmpRepMin = (int) (_stmt.getLong(_columnIndexOfRepMin));
          final int _tmpRepMax;
          _tmpRepMax = (int) (_stmt.getLong(_columnIndexOfRepMax));
          final Integer _tmpCardioMinutesMin;
          if (_stmt.isNull(_columnIndexOfCardioMinutesMin)) {
            _tmpCardioMinutesMin = null;
          } else {
            _tmpCardioMinutesMin = (int) (_stmt.getLong(_columnIndexOfCardioMinutesMin));
          }
          final Integer _tmpCardioMinutesMax;
          if (_stmt.isNull(_columnIndexOfCardioMinutesMax)) {
            _tmpCardioMinutesMax = null;
          } else {
            _tmpCardioMinutesMax = (int) (_stmt.getLong(_columnIndexOfCardioMinutesMax));
          }
          final boolean _tmpOptional;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfOptional));
          _tmpOptional = _tmp != 0;
          final boolean _tmpProgressionEnabled;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfProgressionEnabled));
          _tmpProgressionEnabled = _tmp_1 != 0;
          _result = new WorkoutItemEntity(_tmpId,_tmpWorkoutId,_tmpSourcePlanItemId,_tmpDay,_tmpExerciseId,_tmpPosition,_tmpSets,_tmpRepMin,_tmpRepMax,_tmpCardioMinutesMin,_tmpCardioMinutesMax,_tmpOptional,_tmpProgressionEnabled);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Builds an IN list with one placeholder per id and returns the matching exercises. The SQL is
  // assembled before the read starts, using ids.size(), and the ids are iterated again inside the
  // block to bind them. The list must therefore keep its contents until the query runs, and must
  // not be null, since size() would throw at once.
  @Override
  public Object exercises(final List<String> ids,
      final Continuation<? super List<ExerciseEntity>> $completion) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT * FROM exercises WHERE id IN (");
    final int _inputSize = ids.size();
    // appendPlaceholders writes comma-separated question marks; for example, three ids give "IN
    // (?,?,?)". An empty list produces "IN ()", which SQLite accepts and which matches no rows.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Without ORDER BY, rows come back in SQLite's scan order, not in the order of ids. A
    // duplicate id still matches its row only once, and a null id matches nothing.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // _argIndex starts at 1 and increases once per id, so the n-th id fills the n-th
        // placeholder.
        int _argIndex = 1;
        for (String _item : ids) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, _item);
          }
          _argIndex++;
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfLoadMode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "loadMode");
        final int _columnIndexOfActive = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "active");
        final int _columnIndexOfDisplayOrder = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayOrder");
        final List<ExerciseEntity> _result = new ArrayList<ExerciseEntity>();
        while (_stmt.step()) {
          // The row variable is named _item_1 because _item is already taken by the loop over ids
          // above.
          final ExerciseEntity _item_1;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final LoadMode _tmpLoadMode;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfLoadMode)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfLoadMode);
          }
          // toLoadMode receives null when the column is NULL. What it returns for null or for an
          // unrecognized string is decided by Converters.
          _tmpLoadMode = __converters.toLoadMode(_tmp);
          final boolean _tmpActive;
          final int _tmp_1;
          // active is read back as true for any nonzero value.
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfActive));
          _tmpActive = _tmp_1 != 0;
          final int _tmpDisplayOrder;
          _tmpDisplayOrder = (int) (_stmt.getLong(_columnIndexOfDisplayOrder));
          _item_1 = new ExerciseEntity(_tmpId,_tmpName,_tmpLoadMode,_tmpActive,_tmpDisplayOrder);
          _result.add(_item_1);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Emits every exercise, inactive ones included, sorted by displayOrder. It re-emits after any
  // write to exercises.
  @Override
  public Flow<List<ExerciseEntity>> observeExercises() {
    final String _sql = "SELECT * FROM exercises ORDER BY displayOrder";
    return FlowUtil.createFlow(__db, false, new String[] {"exercises"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfLoadMode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "loadMode");
        final int _columnIndexOfActive = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "active");
        final int _columnIndexOfDisplayOrder = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayOrder");
        final List<ExerciseEntity> _result = new ArrayList<ExerciseEntity>();
        while (_stmt.step()) {
          final ExerciseEntity _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final LoadMode _tmpLoadMode;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfLoadMode)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfLoadMode);
          }
          // Each row's loadMode text goes through the same converter as in exercises(ids), so all
          // three exercise readers map stored values identically.
          _tmpLoadMode = __converters.toLoadMode(_tmp);
          final boolean _tmpActive;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfActive));
          _tmpActive = _tmp_1 != 0;
          final int _tmpDisplayOrder;
          _tmpDisplayOrder = (int) (_stmt.getLong(_columnIndexOfDisplayOrder));
          _item = new ExerciseEntity(_tmpId,_tmpName,_tmpLoadMode,_tmpActive,_tmpDisplayOrder);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // One-shot version of observeExercises, with the same query and the same row conversion.
  @Override
  public Object exercisesOnce(final Continuation<? super List<ExerciseEntity>> $completion) {
    final String _sql = "SELECT * FROM exercises ORDER BY displayOrder";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfLoadMode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "loadMode");
        final int _columnIndexOfActive = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "active");
        final int _columnIndexOfDisplayOrder = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayOrder");
        final List<ExerciseEntity> _result = new ArrayList<ExerciseEntity>();
        while (_stmt.step()) {
          final ExerciseEntity _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final LoadMode _tmpLoadMode;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfLoadMode)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfLoadMode);
          }
          _tmpLoadMode = __converters.toLoadMode(_tmp);
          final boolean _tmpActive;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfActive));
          _tmpActive = _tmp_1 != 0;
          final int _tmpDisplayOrder;
          _tmpDisplayOrder = (int) (_stmt.getLong(_columnIndexOfDisplayOrder));
          _item = new ExerciseEntity(_tmpId,_tmpName,_tmpLoadMode,_tmpActive,_tmpDisplayOrder);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Emits every plan item across all days, sorted by day and then by position. All of day 1's
  // items come before day 2's, and within a day they follow position. It re-emits after any write
  // to plan_items.
  @Override
  public Flow<List<PlanItemEntity>> observeAllPlanItems() {
    // The two-key sort is what groups items by day. Sorting on position alone would interleave
    // days.
    final String _sql = "SELECT * FROM plan_items ORDER BY day, position";
    return FlowUtil.createFlow(__db, false, new String[] {"plan_items"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfDay = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "day");
        final int _columnIndexOfExerciseId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exerciseId");
        final int _columnIndexOfPosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "position");
        final int _columnIndexOfSets = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sets");
        final int _columnIndexOfRepMin = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repMin");
        final int _columnIndexOfRepMax = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repMax");
        final int _columnIndexOfCardioMinutesMin = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cardioMinutesMin");
        final int _columnIndexOfCardioMinutesMax = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cardioMinutesMax");
        final int _columnIndexOfOptional = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "optional");
        final int _columnIndexOfProgressionEnabled = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "progressionEnabled");
        final List<PlanItemEntity> _result = new ArrayList<PlanItemEntity>();
        while (_stmt.step()) {
          final PlanItemEntity _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final int _tmpDay;
          _tmpDay = (int) (_stmt.getLong(_columnIndexOfDay));
          final String _tmpExerciseId;
          if (_stmt.isNull(_columnIndexOfExerciseId)) {
            _tmpExerciseId = null;
          } else {
            _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId);
          }
          final int _tmpPosition;
          _tmpPosition = (int) (_stmt.getLong(_columnIndexOfPosition));
          final int _tmpSets;
          _tmpSets = (int) (_stmt.getLong(_columnIndexOfSets));
          final int _tmpRepMin;
          _tmpRepMin = (int) (_stmt.getLong(_columnIndexOfRepMin));
          final int _tmpRepMax;
          _tmpRepMax = (int) (_stmt.getLong(_columnIndexOfRepMax));
          final Integer _tmpCardioMinutesMin;
          if (_stmt.isNull(_columnIndexOfCardioMinutesMin)) {
            _tmpCardioMinutesMin = null;
          } else {
            _tmpCardioMinutesMin = (int) (_stmt.getLong(_columnIndexOfCardioMinutesMin));
          }
          final Integer _tmpCardioMinutesMax;
          if (_stmt.isNull(_columnIndexOfCardioMinutesMax)) {
            _tmpCardioMinutesMax = null;
          } else {
            _tmpCardioMinutesMax = (int) (_stmt.getLong(_columnIndexOfCardioMinutesMax));
          }
          final boolean _tmpOptional;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfOptional));
          _tmpOptional = _tmp != 0;
          final boolean _tmpProgressionEnabled;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfProgressionEnabled));
          _tmpProgressionEnabled = _tmp_1 != 0;
          _item = new PlanItemEntity(_tmpId,_tmpDay,_tmpExerciseId,_tmpPosition,_tmpSets,_tmpRepMin,_tmpRepMax,_tmpCardioMinutesMin,_tmpCardioMinutesMax,_tmpOptional,_tmpProgressionEnabled);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Emits the number of stored conflicts and reruns after any write to plan_conflicts. COUNT(*)
  // without GROUP BY always returns exactly one non-null row, so the null branches are not reached
  // in practice and an empty table emits 0.
  @Override
  public Flow<Integer> observeConflictCount() {
    final String _sql = "SELECT COUNT(*) FROM plan_conflicts";
    return FlowUtil.createFlow(__db, false, new String[] {"plan_conflicts"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final Integer _result;
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            // The count is narrowed from long to int.
            _tmp = (int) (_stmt.getLong(0));
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns every sync row, sorted by day. Only rows that exist are returned, so a day never
  // written through insertPlanSync is absent rather than reported as clean.
  @Override
  public Object planSync(final Continuation<? super List<PlanSyncEntity>> $completion) {
    final String _sql = "SELECT * FROM plan_sync ORDER BY day";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfDay = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "day");
        final int _columnIndexOfServerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "serverId");
        final int _columnIndexOfRevision = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "revision");
        final int _columnIndexOfDirty = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dirty");
        final List<PlanSyncEntity> _result = new ArrayList<PlanSyncEntity>();
        while (_stmt.step()) {
          final PlanSyncEntity _item;
          final int _tmpDay;
          _tmpDay = (int) (_stmt.getLong(_columnIndexOfDay));
          final String _tmpServerId;
          if (_stmt.isNull(_columnIndexOfServerId)) {
            _tmpServerId = null;
          } else {
            _tmpServerId = _stmt.getText(_columnIndexOfServerId);
          }
          final int _tmpRevision;
          _tmpRevision = (int) (_stmt.getLong(_columnIndexOfRevision));
          final boolean _tmpDirty;
          final int _tmp;
          // dirty reads as true for any nonzero value.
          _tmp = (int) (_stmt.getLong(_columnIndexOfDirty));
          _tmpDirty = _tmp != 0;
          _item = new PlanSyncEntity(_tmpDay,_tmpServerId,_tmpRevision,_tmpDirty);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Returns every workout whose needsSync is exactly 1, finished or not, in no guaranteed order.
  // completeWorkout and markWorkoutDirty set the flag, markWorkoutSynced clears it, and
  // insertWorkout writes whatever the entity carries.
  @Override
  public Object pendingWorkouts(final Continuation<? super List<WorkoutEntity>> $completion) {
    // The filter compares with 1, not with nonzero. The adapter and the UPDATE statements in this
    // class write only 0 or 1 to this column.
    final String _sql = "SELECT * FROM workouts WHERE needsSync = 1";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfPlanDay = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "planDay");
        final int _columnIndexOfStartedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startedAt");
        final int _columnIndexOfCompletedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "completedAt");
        final int _columnIndexOfNotes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notes");
        final int _columnIndexOfNeedsSync = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "needsSync");
        final int _columnIndexOfCurrentPosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "currentPosition");
        final List<WorkoutEntity> _result = new ArrayList<WorkoutEntity>();
        while (_stmt.step()) {
          final WorkoutEntity _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final int _tmpPlanDay;
          _tmpPlanDay = (int) (_stmt.getLong(_columnIndexOfPlanDay));
          final String _tmpStartedAt;
          if (_stmt.isNull(_columnIndexOfStartedAt)) {
            _tmpStartedAt = null;
          } else {
            _tmpStartedAt = _stmt.getText(_columnIndexOfStartedAt);
          }
          final String _tmpCompletedAt;
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null;
          } else {
            _tmpCompletedAt = _stmt.getText(_columnIndexOfCompletedAt);
          }
          final String _tmpNotes;
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null;
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes);
          }
          final boolean _tmpNeedsSync;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfNeedsSync));
          _tmpNeedsSync = _tmp != 0;
          final int _tmpCurrentPosition;
          _tmpCurrentPosition = (int) (_stmt.getLong(_columnIndexOfCurrentPosition));
          _item = new WorkoutEntity(_tmpId,_tmpPlanDay,_tmpStartedAt,_tmpCompletedAt,_tmpNotes,_tmpNeedsSync,_tmpCurrentPosition);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // One-shot list of a workout's sets, sorted by completedAt. A null workoutId returns an empty
  // list.
  @Override
  public Object setsOnce(final String workoutId,
      final Continuation<? super List<SetEntryEntity>> $completion) {
    // completedAt is text, so ORDER BY compares strings. The result is in time order only while
    // all timestamps share one fixed-width format. In ascending order, NULL completedAt values
    // sort first.
    final String _sql = "SELECT * FROM set_entries WHERE workoutId = ? ORDER BY completedAt";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (workoutId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, workoutId);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfWorkoutId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "workoutId");
        final int _columnIndexOfExerciseId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exerciseId");
        final int _columnIndexOfSetNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "setNumber");
        final int _columnIndexOfReps = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reps");
        final int _columnIndexOfWeight = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "weight");
        final int _columnIndexOfSetting = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "setting");
        final int _columnIndexOfCompletedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "completedAt");
        final int _columnIndexOfWorkoutItemId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "workoutItemId");
        final List<SetEntryEntity> _result = new ArrayList<SetEntryEntity>();
        while (_stmt.step()) {
          final SetEntryEntity _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpWorkoutId;
          if (_stmt.isNull(_columnIndexOfWorkoutId)) {
            _tmpWorkoutId = null;
          } else {
            _tmpWorkoutId = _stmt.getText(_columnIndexOfWorkoutId);
          }
          final String _tmpExerciseId;
          if (_stmt.isNull(_columnIndexOfExerciseId)) {
            _tmpExerciseId = null;
          } else {
            _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId);
          }
          final int _tmpSetNumber;
          _tmpSetNumber = (int) (_stmt.getLong(_columnIndexOfSetNumber));
          final int _tmpReps;
          _tmpReps = (int) (_stmt.getLong(_columnIndexOfReps));
          final Double _tmpWeight;
          if (_stmt.isNull(_columnIndexOfWeight)) {
            _tmpWeight = null;
          } else {
            // weight is read only when the column is not NULL, so a set logged without a weight
            // keeps a null Double instead of 0.0.
            _tmpWeight = _stmt.getDouble(_columnIndexOfWeight);
          }
          final String _tmpSetting;
          if (_stmt.isNull(_columnIndexOfSetting)) {
            _tmpSetting = null;
          } else {
            _tmpSetting = _stmt.getText(_columnIndexOfSetting);
          }
          final String _tmpCompletedAt;
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null;
          } else {
            _tmpCompletedAt = _stmt.getText(_columnIndexOfCompletedAt);
          }
          final String _tmpWorkoutItemId;
          if (_stmt.isNull(_columnIndexOfWorkoutItemId)) {
            _tmpWorkoutItemId = null;
          } else {
            _tmpWorkoutItemId = _stmt.getText(_columnIndexOfWorkoutItemId);
          }
          _item = new SetEntryEntity(_tmpId,_tmpWorkoutId,_tmpExerciseId,_tmpSetNumber,_tmpReps,_tmpWeight,_tmpSetting,_tmpCompletedAt,_tmpWorkoutItemId);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // One-shot list of a workout's cardio entries. It follows the same text ordering on completedAt
  // as setsOnce, with NULL timestamps first.
  @Override
  public Object cardioOnce(final String workoutId,
      final Continuation<? super List<CardioEntryEntity>> $completion) {
    final String _sql = "SELECT * FROM cardio_entries WHERE workoutId = ? ORDER BY completedAt";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (workoutId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, workoutId);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfWorkoutId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "workoutId");
        final int _columnIndexOfExerciseId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exerciseId");
        final int _columnIndexOfMinutes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "minutes");
        final int _columnIndexOfSpeed = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "speed");
        final int _columnIndexOfIncline = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "incline");
        final int _columnIndexOfResistance = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "resistance");
        final int _columnIndexOfCompletedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "completedAt");
        final int _columnIndexOfWorkoutItemId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "workoutItemId");
        final List<CardioEntryEntity> _result = new ArrayList<CardioEntryEntity>();
        while (_stmt.step()) {
          final CardioEntryEntity _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpWorkoutId;
          if (_stmt.isNull(_columnIndexOfWorkoutId)) {
            _tmpWorkoutId = null;
          } else {
            _tmpWorkoutId = _stmt.getText(_columnIndexOfWorkoutId);
          }
          final String _tmpExerciseId;
          if (_stmt.isNull(_columnIndexOfExerciseId)) {
            _tmpExerciseId = null;
          } else {
            _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId);
          }
          final int _tmpMinutes;
          // minutes is always present, because the adapter binds it from a primitive.
          _tmpMinutes = (int) (_stmt.getLong(_columnIndexOfMinutes));
          final Double _tmpSpeed;
          if (_stmt.isNull(_columnIndexOfSpeed)) {
            _tmpSpeed = null;
          } else {
            _tmpSpeed = _stmt.getDouble(_columnIndexOfSpeed);
          }
          final Double _tmpIncline;
          if (_stmt.isNull(_columnIndexOfIncline)) {
            _tmpIncline = null;
          } else {
            _tmpIncline = _stmt.getDouble(_columnIndexOfIncline);
          }
          final Double _tmpResistance;
          if (_stmt.isNull(_columnIndexOfResistance)) {
            _tmpResistance = null;
          } else {
            _tmpResistance = _stmt.getDouble(_columnIndexOfResistance);
          }
          final String _tmpCompletedAt;
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null;
          } else {
            _tmpCompletedAt = _stmt.getText(_columnIndexOfCompletedAt);
          }
          final String _tmpWorkoutItemId;
          if (_stmt.isNull(_columnIndexOfWorkoutItemId)) {
            _tmpWorkoutItemId = null;
          } else {
            _tmpWorkoutItemId = _stmt.getText(_columnIndexOfWorkoutItemId);
          }
          _item = new CardioEntryEntity(_tmpId,_tmpWorkoutId,_tmpExerciseId,_tmpMinutes,_tmpSpeed,_tmpIncline,_tmpResistance,_tmpCompletedAt,_tmpWorkoutItemId);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Returns the most recently started workout that has no completedAt. It returns null when every
  // workout is finished or none exist.
  @Override
  public Object activeWorkout(final Continuation<? super WorkoutEntity> $completion) {
    // DESC puts NULL startedAt values last, since SQLite sorts NULL below any value. If several
    // workouts are unfinished, only the one with the greatest startedAt text is returned and the
    // others are not reported.
    final String _sql = "SELECT * FROM workouts WHERE completedAt IS NULL ORDER BY startedAt DESC LIMIT 1";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfPlanDay = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "planDay");
        final int _columnIndexOfStartedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startedAt");
        final int _columnIndexOfCompletedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "completedAt");
        final int _columnIndexOfNotes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notes");
        final int _columnIndexOfNeedsSync = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "needsSync");
        final int _columnIndexOfCurrentPosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "currentPosition");
        final WorkoutEntity _result;
        if (_stmt.step()) {
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final int _tmpPlanDay;
          _tmpPlanDay = (int) (_stmt.getLong(_columnIndexOfPlanDay));
          final String _tmpStartedAt;
          if (_stmt.isNull(_columnIndexOfStartedAt)) {
            _tmpStartedAt = null;
          } else {
            _tmpStartedAt = _stmt.getText(_columnIndexOfStartedAt);
          }
          final String _tmpCompletedAt;
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null;
          } else {
            _tmpCompletedAt = _stmt.getText(_columnIndexOfCompletedAt);
          }
          final String _tmpNotes;
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null;
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes);
          }
          final boolean _tmpNeedsSync;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfNeedsSync));
          _tmpNeedsSync = _tmp != 0;
          final int _tmpCurrentPosition;
          _tmpCurrentPosition = (int) (_stmt.getLong(_columnIndexOfCurrentPosition));
          // The returned entity has a null completedAt by construction, because the WHERE clause
          // admits only such rows.
          _result = new WorkoutEntity(_tmpId,_tmpPlanDay,_tmpStartedAt,_tmpCompletedAt,_tmpNotes,_tmpNeedsSync,_tmpCurrentPosition);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Looks up a workout by id, returning null if none matches or id is null. The query has no
  // LIMIT, but a single step() reads only the first row.
  @Override
  public Object workoutOnce(final String id,
      final Continuation<? super WorkoutEntity> $completion) {
    final String _sql = "SELECT * FROM workouts WHERE id = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, id);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfPlanDay = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "planDay");
        final int _columnIndexOfStartedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startedAt");
        final int _columnIndexOfCompletedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "completedAt");
        final int _columnIndexOfNotes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notes");
        final int _columnIndexOfNeedsSync = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "needsSync");
        final int _columnIndexOfCurrentPosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "currentPosition");
        final WorkoutEntity _result;
        if (_stmt.step()) {
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final int _tmpPlanDay;
          _tmpPlanDay = (int) (_stmt.getLong(_columnIndexOfPlanDay));
          final String _tmpStartedAt;
          if (_stmt.isNull(_columnIndexOfStartedAt)) {
            _tmpStartedAt = null;
          } else {
            _tmpStartedAt = _stmt.getText(_columnIndexOfStartedAt);
          }
          final String _tmpCompletedAt;
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null;
          } else {
            _tmpCompletedAt = _stmt.getText(_columnIndexOfCompletedAt);
          }
          final String _tmpNotes;
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null;
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes);
          }
          final boolean _tmpNeedsSync;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfNeedsSync));
          _tmpNeedsSync = _tmp != 0;
          final int _tmpCurrentPosition;
          _tmpCurrentPosition = (int) (_stmt.getLong(_columnIndexOfCurrentPosition));
          _result = new WorkoutEntity(_tmpId,_tmpPlanDay,_tmpStartedAt,_tmpCompletedAt,_tmpNotes,_tmpNeedsSync,_tmpCurrentPosition);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Flow of one workout's sets, sorted by completedAt. Invalidation is per table, so a write to
  // set_entries for any workout reruns the query, even though the list holds only this workout's
  // rows.
  @Override
  public Flow<List<SetEntryEntity>> observeSets(final String workoutId) {
    final String _sql = "SELECT * FROM set_entries WHERE workoutId = ? ORDER BY completedAt";
    return FlowUtil.createFlow(__db, false, new String[] {"set_entries"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null workoutId binds NULL and every emission is an empty list.
        if (workoutId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, workoutId);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfWorkoutId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "workoutId");
        final int _columnIndexOfExerciseId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exerciseId");
        final int _columnIndexOfSetNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "setNumber");
        final int _columnIndexOfReps = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reps");
        final int _columnIndexOfWeight = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "weight");
        final int _columnIndexOfSetting = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "setting");
        final int _columnIndexOfCompletedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "completedAt");
        final int _columnIndexOfWorkoutItemId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "workoutItemId");
        final List<SetEntryEntity> _result = new ArrayList<SetEntryEntity>();
        while (_stmt.step()) {
          final SetEntryEntity _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpWorkoutId;
          if (_stmt.isNull(_columnIndexOfWorkoutId)) {
            _tmpWorkoutId = null;
          } else {
            _tmpWorkoutId = _stmt.getText(_columnIndexOfWorkoutId);
          }
          final String _tmpExerciseId;
          if (_stmt.isNull(_columnIndexOfExerciseId)) {
            _tmpExerciseId = null;
          } else {
            _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId);
          }
          final int _tmpSetNumber;
          _tmpSetNumber = (int) (_stmt.getLong(_columnIndexOfSetNumber));
          final int _tmpReps;
          _tmpReps = (int) (_stmt.getLong(_columnIndexOfReps));
          final Double _tmpWeight;
          if (_stmt.isNull(_columnIndexOfWeight)) {
            _tmpWeight = null;
          } else {
            _tmpWeight = _stmt.getDouble(_columnIndexOfWeight);
          }
          final String _tmpSetting;
          if (_stmt.isNull(_columnIndexOfSetting)) {
            _tmpSetting = null;
          } else {
            _tmpSetting = _stmt.getText(_columnIndexOfSetting);
          }
          final String _tmpCompletedAt;
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null;
          } else {
            _tmpCompletedAt = _stmt.getText(_columnIndexOfCompletedAt);
          }
          final String _tmpWorkoutItemId;
          if (_stmt.isNull(_columnIndexOfWorkoutItemId)) {
            _tmpWorkoutItemId = null;
          } else {
            _tmpWorkoutItemId = _stmt.getText(_columnIndexOfWorkoutItemId);
          }
          _item = new SetEntryEntity(_tmpId,_tmpWorkoutId,_tmpExerciseId,_tmpSetNumber,_tmpReps,_tmpWeight,_tmpSetting,_tmpCompletedAt,_tmpWorkoutItemId);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Flow of one workout's cardio entries, sorted by completedAt. It reruns after any write to
  // cardio_entries.
  @Override
  public Flow<List<CardioEntryEntity>> observeCardio(final String workoutId) {
    final String _sql = "SELECT * FROM cardio_entries WHERE workoutId = ? ORDER BY completedAt";
    return FlowUtil.createFlow(__db, false, new String[] {"cardio_entries"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (workoutId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, workoutId);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfWorkoutId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "workoutId");
        final int _columnIndexOfExerciseId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exerciseId");
        final int _columnIndexOfMinutes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "minutes");
        final int _columnIndexOfSpeed = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "speed");
        final int _columnIndexOfIncline = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "incline");
        final int _columnIndexOfResistance = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "resistance");
        final int _columnIndexOfCompletedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "completedAt");
        final int _columnIndexOfWorkoutItemId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "workoutItemId");
        final List<CardioEntryEntity> _result = new ArrayList<CardioEntryEntity>();
        while (_stmt.step()) {
          final CardioEntryEntity _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpWorkoutId;
          if (_stmt.isNull(_columnIndexOfWorkoutId)) {
            _tmpWorkoutId = null;
          } else {
            _tmpWorkoutId = _stmt.getText(_columnIndexOfWorkoutId);
          }
          final String _tmpExerciseId;
          if (_stmt.isNull(_columnIndexOfExerciseId)) {
            _tmpExerciseId = null;
          } else {
            _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId);
          }
          final int _tmpMinutes;
          _tmpMinutes = (int) (_stmt.getLong(_columnIndexOfMinutes));
          final Double _tmpSpeed;
          if (_stmt.isNull(_columnIndexOfSpeed)) {
            _tmpSpeed = null;
          } else {
            // speed, incline and resistance each become null when their column is NULL,
            // independently of one another.
            _tmpSpeed = _stmt.getDouble(_columnIndexOfSpeed);
          }
          final Double _tmpIncline;
          if (_stmt.isNull(_columnIndexOfIncline)) {
            _tmpIncline = null;
          } else {
            _tmpIncline = _stmt.getDouble(_columnIndexOfIncline);
          }
          final Double _tmpResistance;
          if (_stmt.isNull(_columnIndexOfResistance)) {
            _tmpResistance = null;
          } else {
            _tmpResistance = _stmt.getDouble(_columnIndexOfResistance);
          }
          final String _tmpCompletedAt;
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null;
          } else {
            _tmpCompletedAt = _stmt.getText(_columnIndexOfCompletedAt);
          }
          final String _tmpWorkoutItemId;
          if (_stmt.isNull(_columnIndexOfWorkoutItemId)) {
            _tmpWorkoutItemId = null;
          } else {
            _tmpWorkoutItemId = _stmt.getText(_columnIndexOfWorkoutItemId);
          }
          _item = new CardioEntryEntity(_tmpId,_tmpWorkoutId,_tmpExerciseId,_tmpMinutes,_tmpSpeed,_tmpIncline,_tmpResistance,_tmpCompletedAt,_tmpWorkoutItemId);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns the newest set logged for an exercise across all workouts, unfinished ones included,
  // or null if there is none. Unlike observeWorkingWeights, it does not skip sets whose weight is
  // null.
  @Override
  public Object latestSet(final String exerciseId,
      final Continuation<? super SetEntryEntity> $completion) {
    // DESC places NULL completedAt values last. A set without a timestamp is therefore returned
    // only when the exercise has no timestamped set.
    final String _sql = "\n"
            + "        SELECT * FROM set_entries\n"
            + "        WHERE exerciseId = ?\n"
            + "        ORDER BY completedAt DESC LIMIT 1\n"
            + "    ";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (exerciseId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, exerciseId);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfWorkoutId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "workoutId");
        final int _columnIndexOfExerciseId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exerciseId");
        final int _columnIndexOfSetNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "setNumber");
        final int _columnIndexOfReps = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reps");
        final int _columnIndexOfWeight = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "weight");
        final int _columnIndexOfSetting = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "setting");
        final int _columnIndexOfCompletedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "completedAt");
        final int _columnIndexOfWorkoutItemId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "workoutItemId");
        final SetEntryEntity _result;
        // LIMIT 1 leaves at most one row, so a single step() decides between an entity and null.
        if (_stmt.step()) {
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpWorkoutId;
          if (_stmt.isNull(_columnIndexOfWorkoutId)) {
            _tmpWorkoutId = null;
          } else {
            _tmpWorkoutId = _stmt.getText(_columnIndexOfWorkoutId);
          }
          final String _tmpExerciseId;
          if (_stmt.isNull(_columnIndexOfExerciseId)) {
            _tmpExerciseId = null;
          } else {
            _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId);
          }
          final int _tmpSetNumber;
          _tmpSetNumber = (int) (_stmt.getLong(_columnIndexOfSetNumber));
          final int _tmpReps;
          _tmpReps = (int) (_stmt.getLong(_columnIndexOfReps));
          final Double _tmpWeight;
          if (_stmt.isNull(_columnIndexOfWeight)) {
            _tmpWeight = null;
          } else {
            _tmpWeight = _stmt.getDouble(_columnIndexOfWeight);
          }
          final String _tmpSetting;
          if (_stmt.isNull(_columnIndexOfSetting)) {
            _tmpSetting = null;
          } else {
            _tmpSetting = _stmt.getText(_columnIndexOfSetting);
          }
          final String _tmpCompletedAt;
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null;
          } else {
            _tmpCompletedAt = _stmt.getText(_columnIndexOfCompletedAt);
          }
          final String _tmpWorkoutItemId;
          if (_stmt.isNull(_columnIndexOfWorkoutItemId)) {
            _tmpWorkoutItemId = null;
          } else {
            _tmpWorkoutItemId = _stmt.getText(_columnIndexOfWorkoutItemId);
          }
          _result = new SetEntryEntity(_tmpId,_tmpWorkoutId,_tmpExerciseId,_tmpSetNumber,_tmpReps,_tmpWeight,_tmpSetting,_tmpCompletedAt,_tmpWorkoutItemId);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Emits finished workouts, newest started first. It re-emits after writes to workouts, for
  // example when completeWorkout fills in completedAt.
  @Override
  public Flow<List<WorkoutEntity>> observeCompletedWorkouts() {
    // Only rows with a completedAt are returned, so this list and activeWorkout never report the
    // same workout.
    final String _sql = "SELECT * FROM workouts WHERE completedAt IS NOT NULL ORDER BY startedAt DESC";
    return FlowUtil.createFlow(__db, false, new String[] {"workouts"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfPlanDay = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "planDay");
        final int _columnIndexOfStartedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startedAt");
        final int _columnIndexOfCompletedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "completedAt");
        final int _columnIndexOfNotes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notes");
        final int _columnIndexOfNeedsSync = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "needsSync");
        final int _columnIndexOfCurrentPosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "currentPosition");
        final List<WorkoutEntity> _result = new ArrayList<WorkoutEntity>();
        while (_stmt.step()) {
          final WorkoutEntity _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final int _tmpPlanDay;
          _tmpPlanDay = (int) (_stmt.getLong(_columnIndexOfPlanDay));
          final String _tmpStartedAt;
          if (_stmt.isNull(_columnIndexOfStartedAt)) {
            _tmpStartedAt = null;
          } else {
            _tmpStartedAt = _stmt.getText(_columnIndexOfStartedAt);
          }
          final String _tmpCompletedAt;
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null;
          } else {
            _tmpCompletedAt = _stmt.getText(_columnIndexOfCompletedAt);
          }
          final String _tmpNotes;
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null;
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes);
          }
          final boolean _tmpNeedsSync;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfNeedsSync));
          _tmpNeedsSync = _tmp != 0;
          final int _tmpCurrentPosition;
          _tmpCurrentPosition = (int) (_stmt.getLong(_columnIndexOfCurrentPosition));
          _item = new WorkoutEntity(_tmpId,_tmpPlanDay,_tmpStartedAt,_tmpCompletedAt,_tmpNotes,_tmpNeedsSync,_tmpCurrentPosition);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // For each active exercise whose loadMode is not CARDIO, emits the weight, reps and time of the
  // newest weighted set logged in a finished workout. Exercises with no such set still appear,
  // with null in those three fields. An exercise with a NULL loadMode is excluded, because
  // comparing NULL with the literal is not true. The filter compares stored text, so it depends on
  // the text fromLoadMode writes.
  @Override
  public Flow<List<WorkingWeight>> observeWorkingWeights() {
    // Each subquery joins sets to their workout and keeps only sets whose workout has a
    // completedAt and whose weight is not NULL. It then takes the first by completedAt,
    // descending. Example: with weights 60 and 62.5 in finished workouts, logged in that order,
    // and 65 in an unfinished one, latestWeight is 62.5, with that set's reps and time.
    final String _sql = "\n"
            + "        SELECT e.id AS exerciseId, e.name AS name,\n"
            + "            (SELECT s.weight FROM set_entries s\n"
            + "                JOIN workouts w ON w.id = s.workoutId\n"
            + "                WHERE s.exerciseId = e.id AND w.completedAt IS NOT NULL AND s.weight IS NOT NULL\n"
            + "                ORDER BY s.completedAt DESC LIMIT 1) AS latestWeight,\n"
            + "            (SELECT s.reps FROM set_entries s\n"
            + "                JOIN workouts w ON w.id = s.workoutId\n"
            + "                WHERE s.exerciseId = e.id AND w.completedAt IS NOT NULL AND s.weight IS NOT NULL\n"
            + "                ORDER BY s.completedAt DESC LIMIT 1) AS latestReps,\n"
            + "            (SELECT s.completedAt FROM set_entries s\n"
            + "                JOIN workouts w ON w.id = s.workoutId\n"
            + "                WHERE s.exerciseId = e.id AND w.completedAt IS NOT NULL AND s.weight IS NOT NULL\n"
            + "                ORDER BY s.completedAt DESC LIMIT 1) AS completedAt\n"
            + "        FROM exercises e\n"
            + "        WHERE e.active = 1 AND e.loadMode != 'CARDIO'\n"
            + "        ORDER BY e.displayOrder\n"
            + "    ";
    // All three tables read by the query are watched. Logging a set, finishing a workout or
    // editing an exercise each cause a new emission.
    return FlowUtil.createFlow(__db, false, new String[] {"set_entries", "workouts", "exercises"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are read by position, because the query names them by alias: 0 exerciseId, 1
        // name, 2 latestWeight, 3 latestReps, 4 completedAt.
        final List<WorkingWeight> _result = new ArrayList<WorkingWeight>();
        while (_stmt.step()) {
          final WorkingWeight _item;
          final String _tmpExerciseId;
          if (_stmt.isNull(0)) {
            _tmpExerciseId = null;
          } else {
            _tmpExerciseId = _stmt.getText(0);
          }
          final String _tmpName;
          if (_stmt.isNull(1)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(1);
          }
          final Double _tmpLatestWeight;
          // latestWeight is NULL when the exercise has no qualifying set. latestReps and
          // completedAt are NULL in the same case.
          if (_stmt.isNull(2)) {
            _tmpLatestWeight = null;
          } else {
            _tmpLatestWeight = _stmt.getDouble(2);
          }
          final Integer _tmpLatestReps;
          if (_stmt.isNull(3)) {
            _tmpLatestReps = null;
          } else {
            // latestReps is boxed, so its absence stays null rather than becoming 0.
            _tmpLatestReps = (int) (_stmt.getLong(3));
          }
          final String _tmpCompletedAt;
          if (_stmt.isNull(4)) {
            _tmpCompletedAt = null;
          } else {
            _tmpCompletedAt = _stmt.getText(4);
          }
          _item = new WorkingWeight(_tmpExerciseId,_tmpName,_tmpLatestWeight,_tmpLatestReps,_tmpCompletedAt);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns the number of sets logged for a workout: 0 when there are none, and also 0 for a null
  // workoutId, because NULL never matches.
  @Override
  public Object setCount(final String workoutId, final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM set_entries WHERE workoutId = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (workoutId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, workoutId);
        }
        final Integer _result;
        // COUNT(*) always yields one row with a non-null value, so the null fallbacks are not
        // reached in practice.
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(0));
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Counts the distinct exercises that have a set or a cardio entry in the workout. Example: sets
  // for exercises A, A and B plus cardio for B and C give 3. A NULL exerciseId is not counted.
  @Override
  public Object exerciseCount(final String workoutId,
      final Continuation<? super Integer> $completion) {
    // UNION ALL keeps duplicates, and COUNT(DISTINCT) removes them afterwards, so an exercise
    // logged both as sets and as cardio counts once.
    final String _sql = "\n"
            + "        SELECT COUNT(DISTINCT exerciseId) FROM (\n"
            + "            SELECT exerciseId FROM set_entries WHERE workoutId = ?\n"
            + "            UNION ALL\n"
            + "            SELECT exerciseId FROM cardio_entries WHERE workoutId = ?\n"
            + "        )\n"
            + "    ";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // The query has two placeholders, one per subquery, so the same workoutId is bound at 1
        // and at 2. An unbound second placeholder would be NULL and would leave every cardio row
        // out of the count.
        int _argIndex = 1;
        if (workoutId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, workoutId);
        }
        _argIndex = 2;
        if (workoutId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, workoutId);
        }
        final Integer _result;
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(0));
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Overload without a workout. It counts every row in exercises, active or not, and returns 0 for
  // an empty table.
  @Override
  public Object exerciseCount(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM exercises";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final Integer _result;
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(0));
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Sums minutes over the workout's cardio entries. COALESCE turns the NULL that SUM returns for
  // no rows into 0. Example: entries of 20 and 15 minutes give 35, and a workout with no entries
  // gives 0.
  @Override
  public Object cardioMinutes(final String workoutId, final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COALESCE(SUM(minutes), 0) FROM cardio_entries WHERE workoutId = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (workoutId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, workoutId);
        }
        final Integer _result;
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            // The sum is narrowed from long to int, so a total beyond int range would keep only
            // its low 32 bits.
            _tmp = (int) (_stmt.getLong(0));
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Sets dirty on the day's plan_sync row. It only updates an existing row: if no row exists for
  // that day, nothing changes and no error is raised.
  @Override
  public Object markPlanDirty(final int day, final Continuation<? super Unit> $completion) {
    final String _sql = "UPDATE plan_sync SET dirty = 1 WHERE day = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, day);
        // step() runs the UPDATE. The number of changed rows is neither checked nor returned.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Records the new revision and clears dirty for the day in one statement. A missing row is
  // handled as in markPlanDirty: nothing changes and no error is raised.
  @Override
  public Object markPlanSynced(final int day, final int revision,
      final Continuation<? super Unit> $completion) {
    final String _sql = "UPDATE plan_sync SET revision = ?, dirty = 0 WHERE day = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // revision fills the SET placeholder at 1 and day fills the WHERE placeholder at 2.
        // Swapping the two would write the day number into revision.
        _stmt.bindLong(_argIndex, revision);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, day);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object completeWorkout(final String id, final String completedAt, final String notes,
      final Continuation<? super Unit> $completion) {
    // notes is always overwritten, so passing null clears existing notes. Passing null completedAt
    // leaves the workout unfinished by the test that activeWorkout and observeCompletedWorkouts
    // use. needsSync is set, so the finished workout shows up in pendingWorkouts.
    final String _sql = "UPDATE workouts SET completedAt = ?, notes = ?, needsSync = 1 WHERE id = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // The placeholders are bound in statement order: completedAt at 1, notes at 2, and id in
        // the WHERE clause at 3.
        int _argIndex = 1;
        if (completedAt == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, completedAt);
        }
        _argIndex = 2;
        if (notes == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, notes);
        }
        _argIndex = 3;
        // A null id matches no row, so the call then changes nothing and reports nothing.
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, id);
        }
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Flags a workout for pendingWorkouts without touching its other columns. An unknown or null id
  // updates nothing.
  @Override
  public Object markWorkoutDirty(final String id, final Continuation<? super Unit> $completion) {
    final String _sql = "UPDATE workouts SET needsSync = 1 WHERE id = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, id);
        }
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Clears needsSync so pendingWorkouts stops returning the workout. completedAt, notes and
  // currentPosition are left as they are.
  @Override
  public Object markWorkoutSynced(final String id, final Continuation<? super Unit> $completion) {
    final String _sql = "UPDATE workouts SET needsSync = 0 WHERE id = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, id);
        }
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Writes only currentPosition, storing the value exactly as passed.
  @Override
  public Object updateWorkoutPosition(final String id, final int position,
      final Continuation<? super Unit> $completion) {
    final String _sql = "UPDATE workouts SET currentPosition = ? WHERE id = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // position fills the SET placeholder at 1 and id fills the WHERE placeholder at 2.
        _stmt.bindLong(_argIndex, position);
        _argIndex = 2;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, id);
        }
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Removes one set by id. An unknown or null id deletes nothing. Open observeSets flows rerun
  // afterwards, since set_entries changed.
  @Override
  public Object deleteSet(final String id, final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM set_entries WHERE id = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, id);
        }
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Removes one cardio entry by id, with the same handling of unknown or null ids as deleteSet.
  // Open observeCardio flows then rerun.
  @Override
  public Object deleteCardio(final String id, final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM cardio_entries WHERE id = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, id);
        }
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Removes every plan item of the day. The day's plan_sync row stays in place, and open flows on
  // plan_items rerun; observePlanItems for that day then emits an empty list.
  @Override
  public Object deletePlan(final int day, final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM plan_items WHERE day = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, day);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }
}
