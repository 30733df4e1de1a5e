// Stand-in for Firebase Realtime Database's DatabaseError. The tree in this process never cancels
// a read, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {
}
