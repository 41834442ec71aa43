/*
 * Stores quiz questions in the SQLite Questions table, reads them back, and builds study sets from
 * them. When a view needs a question's quiz name, description or media, it looks that quiz up in
 * the Quizzes table. Each public method opens the database from the DataBaseHandler base, runs its
 * work, and closes the database before returning, so no cursor outlives a call.
 * getByRandom_Question_Complex chains the others: it lists a pack's quizzes, takes the share of
 * questions outside Single quizzes, picks IDs in that proportion, then loads each one and marks
 * the runs.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import entity.Question;
import entity.Quiz;
import entity.Test_Question;

import entity_display.MQuestion;

import java.util.ArrayList;
import java.util.List;

public class QuestionHandler extends DataBaseHandler{

    /**
     * cursortoObject looks up each of these names, so any cursor passed to it must select all of
     * them.
     */
    String[] result_columns = new String[] {"QuestionID", "QuestionName", "description", "QuizID", "Media", "mark", "source", "PackID", "Box", "bookmarkTime", "LatestCorrect"};
    public QuestionHandler(Context context) {
        super(context);
    }

    /**
     * Inserts one row. bookmarkTime and createDate both take the current clock in whole seconds,
     * not values from the object: a clock of 12345678 ms stores 12345.
     */
    public synchronized void add(Question object) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("QuestionID", object.ItemID);
        values.put("QuestionName", object.getItemName());
        values.put("description", object.ItemDescription);
        values.put("QuizID", object.getQuizID());
        values.put("Media", object.getMedia());
        values.put("PackID", object.PackID);
        values.put("mark", object.mark);
        values.put("Box", object.box);
        values.put("LatestCorrect", object.latestCorrect);
        values.put("bookmarkTime", System.currentTimeMillis()/1000);
        values.put("createDate", System.currentTimeMillis()/1000);
        values.put("source", object.source);
        // SQLiteDatabase.insert returns -1 instead of throwing when a row is rejected, so the
        // caller sees no exception.
        db.insert("Questions", null, values);
        db.close();
    }


    /**
     * Inserts all questions in one transaction. Unlike add, it keeps each question's own
     * bookmarkTime and writes no createDate or source.
     */
    public synchronized void addlist(ArrayList<Question> questions) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            for (Question question : questions) {
                ContentValues values = new ContentValues();
                values.put("QuestionID", question.ItemID);
                values.put("QuestionName", question.getItemName());
                values.put("description", question.ItemDescription);
                values.put("QuizID", question.getQuizID());
                values.put("Media", question.getMedia());
                values.put("PackID", question.PackID);
                values.put("mark", question.mark);
                values.put("Box", question.box);
                values.put("LatestCorrect", question.latestCorrect);
                values.put("bookmarkTime", question.bookmarkTime);
                db.insert("Questions", null, values);}
            // This is reached only after every row is handled, so an exception on any row leaves
            // the transaction unmarked, and endTransaction then rolls back every row inserted so
            // far.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Rewrites the row whose QuestionID equals ItemID. source and createDate stay unchanged, and
     * nothing happens when no row matches.
     */
    public synchronized void update(Question question) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("QuestionName", question.getItemName());
        values.put("description", question.ItemDescription);
        values.put("QuizID", question.getQuizID());
        values.put("Media", question.getMedia());
        values.put("PackID", question.PackID);
        values.put("mark", question.mark);
        values.put("LatestCorrect", question.latestCorrect);
        values.put("bookmarkTime", question.bookmarkTime);
        values.put("Box", question.box);
        db.update("Questions", values, "QuestionID = ?",new String[] { String.valueOf(question.ItemID) });
        db.close();
    }
    // Resets the learning progress of every question.
    public synchronized void resetAllMarkandBox() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("mark", 0);
        values.put("Box", -1);
        values.put("bookmarkTime", 0);
        values.put("LatestCorrect", 0);
        db.update("Questions", values, null, null);
        db.close();
    }
    /**
     * Returns at most top activity logs for the question whose QuestionID is the first argument,
     * newest TestID first. Answers with IsCorrect of -1 are skipped, and each result has only its
     * log set.
     */
    public synchronized  List<Test_Question> getRecentAnswers(String NameQuestion, int top) {
        List<Test_Question> listAnsers = new ArrayList<Test_Question>();
        String selectQuery = "SELECT a.Test_Question_Activity FROM Test_Question a INNER JOIN Questions b on a.QuestionID=b.QuestionID INNER JOIN Test c on a.TestID=c.TestID WHERE IsCorrect!=-1  and b.QuestionID=? order by c.TestID desc limit "+ top;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(NameQuestion)});
        if (cursor.moveToFirst()) {
            do {
                Test_Question answer = new Test_Question();
                answer.setActivity_Log(cursor.getString(0));
                listAnsers.add(answer);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return listAnsers;
    }

    /**
     * Lists the pack's quizzes in random order. With getSingle true it returns those named exactly
     * Single, otherwise all the others.
     */
    public synchronized ArrayList<Quiz> getQuizIDbyPackID(String PackID, boolean getSingle)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Quiz> list = new ArrayList<Quiz>();
        Cursor cursor  = db.query("Quizzes", new String[]{"QuizID", "QuizName"}, "PackID= ? and QuizName=?", new String[]{PackID,"Single"}, null, null, "RANDOM()");
        // The first cursor is closed and replaced here.
        if ((!getSingle))
        {
            cursor.close();
            cursor  = db.query("Quizzes", new String[]{"QuizID", "QuizName"}, "PackID=? and QuizName<>?", new String[]{PackID,"Single"}, null, null, "RANDOM()");
        }
        if (cursor.moveToFirst()) {
            do {
                Quiz quiz=new Quiz();
                quiz.QuizID=cursor.getString(0);
                quiz.QuizName=cursor.getString(1);
                list.add(quiz);
            } while (cursor.moveToNext());}

        cursor.close();
        db.close();
        return list;
    }
    /**
     * Returns the share of the pack's questions whose quiz is not named Single; 30 such questions
     * out of 40 give 0.75. For an empty pack both counts are 0, and the float division yields NaN.
     */
    public synchronized float getRatio(String PackID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor count_not_single= db.rawQuery("SELECT * FROM Questions a INNER JOIN Quizzes b ON a.QuizID=b.QuizID WHERE b.PackID=? and b.QuizName<>? ", new String[]{PackID, "Single"});
        int count_1 = count_not_single.getCount();
        count_not_single.close();
        Cursor count_all= db.rawQuery("SELECT * FROM Questions a INNER JOIN Quizzes b ON a.QuizID=b.QuizID WHERE b.PackID=?",new String[]{ String.valueOf(PackID)});
        int count_2 = count_all.getCount();
        count_all.close();
        db.close();
        // The cast is applied to count_1 before dividing. Integer division would return 0 for any
        // share below 1.
        return (float) count_1/count_2;
    }

    @Override
    public MQuestion cursortoObject(Cursor cursor){
        MQuestion ques= new MQuestion();
        ques.type=0;
        ques.ItemID = cursor.getString(cursor.getColumnIndex("QuestionID"));
        ques.ItemName=cursor.getString(cursor.getColumnIndex("QuestionName"));
        ques.ItemDescription=cursor.getString(cursor.getColumnIndex("description"));
        ques.setQuizID(cursor.getString(cursor.getColumnIndex("QuizID")));
        ques.setMedia(cursor.getString(cursor.getColumnIndex("Media")));
        ques.mark=cursor.getInt(cursor.getColumnIndex("mark"));
        ques.source=cursor.getString(cursor.getColumnIndex("source"));
        ques.PackID=cursor.getString(cursor.getColumnIndex("PackID"));
        ques.box=cursor.getInt(cursor.getColumnIndex("Box"));
        ques.bookmarkTime=cursor.getInt(cursor.getColumnIndex("bookmarkTime"));
        ques.latestCorrect=cursor.getInt(cursor.getColumnIndex("LatestCorrect"));
        return ques;
    }

    /**
     * Loads a question and copies its quiz's name, description and media onto it. getQuizByID
     * returns null for an unknown QuizID, and the field reads below would then throw. When no row
     * matches, the method returns null.
     */
    public synchronized MQuestion getMQuestionByID(String PuestionID){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor= db.query("Questions", result_columns,"QuestionID=?",new String []{""+PuestionID},null,null,null);
        MQuestion ques=null;
        if (cursor.moveToFirst()) {
            ques= cursortoObject(cursor);
            Quiz quizTimp= getQuizByID(cursor.getString(cursor.getColumnIndex("QuizID")));
            ques.setQuizDescription(quizTimp.Description);
            ques.QuizName=quizTimp.QuizName;
            ques.QuizMedia=quizTimp.Media;
            ques.setQuizID(quizTimp.QuizID);
        }
        cursor.close();
        db.close();
        return ques;
    }
    /**
     * Returns the rows matching the caller's clause in OrderClause order, as MQuestion objects
     * without quiz data. Null clauses return every row, and an empty list means no match.
     */
    public synchronized ArrayList<Question> getAllBy(String WhereClause, String [] args, String OrderClause) {
        ArrayList<Question> list= new ArrayList<Question>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor= db.query("Questions", result_columns,WhereClause,args,null,null,OrderClause);
        if (cursor.moveToFirst()) {
            do {
                Question m = cursortoObject(cursor);
                list.add(m);
            } while (cursor.moveToNext());}

        cursor.close();
        db.close();
        return list;

    }

    /**
     * Picks up to NumberQuestion questions of the pack whose mark is 1 or below. First it fills
     * qpart slots from non-Single quizzes, then it tops up from Single quizzes. NumberQuestion 10
     * with ratio 0.75 allows up to 7 grouped questions and 3 Single ones.
     */
    public synchronized ArrayList<MQuestion> getByRandom_Question_Complex(String PackID, int NumberQuestion){
        ArrayList<Quiz> Quizzes= getQuizIDbyPackID(PackID,true);
        ArrayList<Quiz> listQuiz_not_sin= getQuizIDbyPackID(PackID,false);
        float ratio_not_sin= getRatio(PackID);
        // Truncates toward zero, so 7.5 becomes 7. A NaN ratio gives 0, which skips the grouped
        // pass.
        int qpart=(int)(NumberQuestion*ratio_not_sin);
        SQLiteDatabase db = this.getReadableDatabase();

        ArrayList<String> list_QuesID=new ArrayList<String>();

        if(qpart!=0){
            int index=0;
            // Takes whole quizzes in their random order, so questions of one quiz stay together.
            // It stops at qpart IDs or when the quizzes run out. A nonzero qpart means the pack
            // has a non-Single quiz, so get(0) is in range.
            do
            {
                Cursor cursor  = db.query("Questions", new String[]{"QuestionID"}, "QuizID=? and mark<=?", new String[]{listQuiz_not_sin.get(index).QuizID,"1"}, null, null, null);
                if (cursor.moveToFirst()) {
                    do {
                        String quesID = cursor.getString(0);
                        list_QuesID.add(quesID);
                    } while (cursor.moveToNext() && list_QuesID.size()<qpart);}
                index++;
                cursor.close();
            } while (list_QuesID.size()<qpart && index<listQuiz_not_sin.size());
        }
        // Slots left for Single questions, including any the grouped pass could not fill.
        int Qrest=NumberQuestion-list_QuesID.size();
        // This is 1 with probability one minus the ratio (0.25 for 0.75), and then Single
        // questions go in front. A NaN ratio makes the comparison false, which gives 0.
        int random= (int)(Math.random()>ratio_not_sin ? 1 : 0);
        if (Qrest>0){
            if (Quizzes.size()>0){
                int index=0;

                do{
                    // LIMIT rides in the order-by string, so each Single quiz yields at most Qrest
                    // random rows. The inner size check caps the list at NumberQuestion.
                    Cursor cursor  = db.query("Questions", new String[]{"QuestionID"}, "QuizID=? and mark<=?", new String[]{Quizzes.get(index).QuizID,"1"}, null, null, "RANDOM() LIMIT "+Qrest);
                    if (cursor.moveToFirst()) {
                        do {
                            String quesID = cursor.getString(0);
                            if (random==1){
                                // Each ID is inserted at index 0, so Single questions end up
                                // reversed from cursor order, ahead of the grouped ones.
                                list_QuesID.add(0,quesID);}
                            else{
                                list_QuesID.add(quesID);
                            }
                        } while (cursor.moveToNext() && list_QuesID.size()<NumberQuestion);}

                    index++;
                    cursor.close();
                } while (list_QuesID.size() < NumberQuestion && index<Quizzes.size());
            }}
        db.close();
        ArrayList<MQuestion> list= new ArrayList<MQuestion>();
        // Mark where each run of questions from the same quiz starts and ends
        String lastQuizID="khoidau";
        MQuestion lastQues=null;
        for (String quesID: list_QuesID){
            MQuestion ques= getMQuestionByID(quesID);
            // Flags are set only when there are two or more IDs; a lone question is added as
            // loaded.
            if (list_QuesID.size()>=2){
                // Quizzes A, A, S (Single), B clear start on the second A. They set end on the
                // second A and on S, and after the loop on B.
                if (ques.QuizName.trim().toLowerCase().equals("single")){
                    ques.start=true;
                    ques.end=true;}
                else
                if (lastQues!=null && ques.getQuizID().equals(lastQuizID)){
                    ques.start=false;
                }
                if (lastQues!=null && !ques.getQuizID().equals(lastQuizID))
                {
                    lastQues.end=true;
                }
                lastQuizID=ques.getQuizID();
                list.add(ques);
                lastQues=ques;
            }
            else list.add(ques);
        }
        // The last question has no later quiz change to close its run, so its end is set here.
        if(list_QuesID.size()>=2)
        {
            MQuestion ques= list.get(list.size()-1);
            ques.end=true;
        }
        return list;
    }


    /**
     * Like getAllBy, but each row also gets its quiz name and description and stands alone with
     * start and end true. It runs one getQuizByID query per row and leaves QuizMedia unset.
     */
    public synchronized ArrayList<MQuestion> getAllMQuestionBy(String WhereClause, String [] args, String OrderClause) {
        ArrayList<MQuestion> list= new ArrayList<MQuestion>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor= db.query("Questions", result_columns,WhereClause,args,null,null,OrderClause);
        if (cursor.moveToFirst()) {
            do {
                MQuestion m = cursortoObject(cursor);
                Quiz quizTimp= getQuizByID(m.getQuizID());
                m.setQuizDescription(quizTimp.Description);
                m.QuizName=quizTimp.QuizName;
                m.start=true;
                m.end=true;
                list.add(m);
            } while (cursor.moveToNext());}

        cursor.close();
        db.close();
        return list;

    }
    public synchronized Question getByID(String QuestionID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor= db.query("Questions", result_columns,"QuestionID=?",new String []{QuestionID},null,null,null);
        MQuestion ques=null;
        if (cursor.moveToFirst()) {
            ques= cursortoObject(cursor);}

        cursor.close();
        db.close();
        return ques;
    }

    /**
     * Returns null for an unknown ID. ""+QuizID binds a null argument as the text "null".
     */
    public synchronized Quiz getQuizByID(String QuizID){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor= db.query("Quizzes", new String []{"QuizID", "QuizName", "description","Media"},"QuizID=?",new String [] { ""+QuizID},null,null,null);
        Quiz ques=null;
        if (cursor.moveToFirst()) {
            ques=new Quiz();
            ques.QuizID= cursor.getString(0);
            ques.QuizName=cursor.getString(1);
            ques.Description=cursor.getString(2);
            ques.Media=cursor.getString(3);
        }
        cursor.close();
        db.close();
        return ques;
    }
    /**
     * Returns null when no row matches.
     */
    public synchronized MQuestion getQuestion_WithQuiz_ByID(String QuestionID){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor= db.query("Questions", result_columns,"QuestionID=?",new String []{QuestionID},null,null,null);
        MQuestion ques = null;
        if (cursor.moveToFirst()) {
            // Reads only the Questions row, so the result has no quiz name, description or media.
            ques= cursortoObject(cursor);
            cursor.close();
            db.close();
            return ques;
        }
        else {
            cursor.close();
            db.close();
            return null;
        }
    }
    /**
     * Counts the Questions rows matching query. This method is not synchronized and does not close
     * the database.
     */
    public int getCount(String query, String[] param){
        SQLiteDatabase db= this.getWritableDatabase();
        Cursor c=db.query("Questions", new String[] { "QuestionID"},query,param,null,null,null);
        if (c==null || c.getCount()==0){
            if (c!=null) c.close();
            return 0;
        }
        else {
            int count=c.getCount();
            c.close();
            return count;
        }
    }

    /**
     * A null query deletes every question.
     */
    public synchronized void deleteBy(String query, String[] strings){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Questions", query, strings);
        db.close();
    }

    @Override
    public void DeleteAllRecords()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Questions", null, null);
    }

}
